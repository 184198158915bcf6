/*
 * Call interceptor that adds each request to NetClient's request queue and flushes the queue
 * before proceeding. It returns a builder over the proceeded result.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;

import java.io.IOException;

public class pd implements CallInterceptor {
    @NonNull
    @Override
    public CallResult.Builder intercept(CallChain chain) throws IOException {
        NetClient.getInstance().getRequestQueue().add(chain.request());
        NetClient.getInstance().getRequestQueue().flush();
        return chain.proceed().newBuilder();
    }
}
