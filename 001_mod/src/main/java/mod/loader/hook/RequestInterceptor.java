/*
 * Interceptor step that opens a new stream through the chain's stream allocator. It passes the
 * request, allocator, stream and connection to the next step.
 */
package mod.loader.hook;

import java.io.IOException;

public final class RequestInterceptor implements okhttp3.k {
  public final okhttp3.l client;

  public RequestInterceptor(okhttp3.l client) {
    this.client = client;
  }

  @Override public okhttp3.o a(okhttp3.k.a chain) throws IOException {
    NetworkChain realChain = (NetworkChain) chain;
    okhttp3.n request = realChain.request();
    StreamAllocator streamAllocation = realChain.streamAllocation();

    // 非 GET 请求需要做完整的连接健康检查
    boolean doExtensiveHealthChecks = !request.f().equals("GET");

    return realChain.proceed(request, streamAllocation,
            streamAllocation.newStream(client, chain, doExtensiveHealthChecks), streamAllocation.connection());
  }
}
