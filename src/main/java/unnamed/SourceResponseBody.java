/*
 * HTTP body whose length and source are fixed at construction. The media type string is parsed on
 * each contentType call, and a null string yields a null type.
 */
package unnamed;

/**
 * 响应体
 */
public final class SourceResponseBody extends HttpBody {
    private final String mediaType;
    private final long length;
    private final DataSource source;

    public SourceResponseBody(String mediaType, long length, DataSource source) {
        Preconditions.checkNotNullParameter(source, "source");
        this.mediaType = mediaType;
        this.length = length;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public ContentMediaType contentType() {
        ContentMediaType parsed = null;
        String str = this.mediaType;
        if (str != null) {
            ContentMediaType.Companion companion = ContentMediaType.Companion;
            // Parsing runs every time rather than being cached, so repeated calls return
            // separately parsed objects.
            parsed = ContentMediaType.Companion.parse(str);
        }
        return parsed;
    }

    @Override
    public DataSource source() {
        return source;
    }
}
