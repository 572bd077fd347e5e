package unnamed;

/**
 * The kind of a stored feed row: a single article or a group whose members follow it. value is
 * the name kept in the row's type column; any other name is UNKNOWN.
 */
public enum StreamType {
    NORMAL("normal"),
    COMPOSITE("composite"),
    UNKNOWN(null);

    public final String value;

    StreamType(String value) {
        this.value = value;
    }

    public static StreamType fromString(String value) {
        for (StreamType type : values()) {
            if (type.value != null && type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
