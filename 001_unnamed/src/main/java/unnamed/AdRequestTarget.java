package unnamed;

/**
 * The slot style an ad is shown in; configs name it case-insensitively.
 */
public enum AdRequestTarget {
    UNSPECIFIED("unspecified"),
    SMALL("small"),
    BIG("big");

    public final String name;

    AdRequestTarget(String name) {
        this.name = name;
    }

    public static AdRequestTarget fromString(String name) throws UnsupportedValueException {
        for (AdRequestTarget target : values()) {
            if (target.name.equalsIgnoreCase(name)) {
                return target;
            }
        }
        throw new UnsupportedValueException(name);
    }

    public static AdRequestTarget fromName(String name) throws UnsupportedValueException {
        return fromString(name);
    }
}
