package unnamed;

/**
 * A stats message (play duration message), fields 0 to 2.
 */
public class PlayDurationMessage extends StatsRecord {
    public PlayDurationMessage() {
        super(3);
    }
}
