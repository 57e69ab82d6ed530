package unnamed;

public final class StringAppender {

    private StringAppender() {
    }

    /**
     * Appends each part to builder and returns the whole text.
     */
    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
