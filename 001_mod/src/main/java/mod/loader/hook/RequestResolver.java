/*
 * Declares one resolve method from an OkHttp route and response to a nullable request; EMPTY
 * always returns null.
 */
package mod.loader.hook;

import java.io.IOException;

import javax.annotation.Nullable;

public interface RequestResolver {
    RequestResolver EMPTY = new RequestResolver() {
        @Override
        public okhttp3.Request resolve(okhttp3.Route request, okhttp3.Response options) {
            return null;
        }
    };

    @Nullable
    okhttp3.Request resolve(okhttp3.Route request, okhttp3.Response options) throws IOException;
}
