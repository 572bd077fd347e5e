package unnamed;

/**
 * A stats message (play started message), fields 0 to 1.
 */
public class PlayStartedMessage extends StatsRecord {
    public PlayStartedMessage() {
        super(2);
    }
}
