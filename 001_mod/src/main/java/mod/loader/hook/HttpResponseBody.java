package mod.loader.hook;

import javax.annotation.Nullable;

public final class HttpResponseBody extends ResponseBody {

    @Nullable
    private final String contentType;
    private final long contentLength;
    private final BufferedByteSource source;

    public HttpResponseBody(@Nullable String contentType, long contentLength, BufferedByteSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public MimeType contentType() {
        // A null content type yields null; otherwise the string is parsed again on every call.
        if (contentType != null) {
            return MimeType.parse(contentType);
        } else {
            return null;
        }
    }

    @Override
    public BufferedByteSource source() {
        return source;
    }

}
