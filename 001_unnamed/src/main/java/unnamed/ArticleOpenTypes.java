package unnamed;

/**
 * Base of the feed's articles, and the ways an article can be opened.
 */
public abstract class ArticleOpenTypes {
    /**
     * How an article page opens: as the original page, as the transcoded (reader) page, or as the
     * server decides. value is the name sent by the server and saved with a tab.
     */
    public enum OpenType {
        NONE("none"),
        AUTO("auto"),
        ORIGINAL("original"),
        TRANSCODED("transcoded");

        public final String value;

        OpenType(String value) {
            this.value = value;
        }

        /**
         * Null for an unknown or null value.
         */
        public static OpenType fromString(String value) {
            for (OpenType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }
}
