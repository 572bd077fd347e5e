package unnamed;

/**
 * How a GB ad pings its click tracker, by the id the config gives.
 */
public enum PingType {
    DEFAULT(0);

    public final int id;

    PingType(int id) {
        this.id = id;
    }
}
