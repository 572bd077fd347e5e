package unnamed;

/**
 * The kind of an ad item, as its int value travels in intents ("fav_bar_ad_type"); STORE ads
 * point at an app store entry.
 */
public enum AdTypeMapper {
    STORE(1);

    public final int value;

    AdTypeMapper(int value) {
        this.value = value;
    }

    /**
     * The type of the value, or null for a value no type has.
     */
    public static AdTypeMapper fromValue(int value) {
        for (AdTypeMapper type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
