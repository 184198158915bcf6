/*
 * Wraps an already open okio source as an OkHttp response body, reporting the content length and
 * content type supplied at construction.
 */
package mod.loader.hook;

import javax.annotation.Nullable;

public final class HttpResponseBody extends okhttp3.ResponseBody {

    @Nullable
    private final String contentType;
    private final long contentLength;
    private final okio.BufferedSource source;

    public HttpResponseBody(@Nullable String contentType, long contentLength, okio.BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public okhttp3.MediaType contentType() {
        // The stored string is parsed on every call; a null string yields a null MediaType.
        if (contentType != null) {
            return okhttp3.MediaType.parse(contentType);
        } else {
            return null;
        }
    }

    @Override
    public okio.BufferedSource source() {
        return source;
    }

}
