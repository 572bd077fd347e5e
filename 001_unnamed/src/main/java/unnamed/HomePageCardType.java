package unnamed;

/**
 * The kinds of card the home page shows, by the id the stored card list and the server use.
 */
public enum HomePageCardType {
    INVALID(-1),
    SPEED_DIAL(0),
    NEWS(1),
    CONTENT_HUB(2),
    FREE_MUSIC(3);

    public final int id;

    HomePageCardType(int id) {
        this.id = id;
    }

    /**
     * An unknown id gives INVALID.
     */
    public static HomePageCardType fromId(int id) {
        for (HomePageCardType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return INVALID;
    }
}
