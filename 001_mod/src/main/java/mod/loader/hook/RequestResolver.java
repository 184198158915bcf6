package mod.loader.hook;

import java.io.IOException;

import javax.annotation.Nullable;

public interface RequestResolver {
    /**
     * Shared resolver that always returns null for every request.
     */
    RequestResolver EMPTY = new RequestResolver() {
        @Override
        public okhttp3.n resolve(okhttp3.p request, okhttp3.o options) {
            return null;
        }
    };

    @Nullable
    okhttp3.n resolve(okhttp3.p request, okhttp3.o options) throws IOException;
}
