package unnamed;

/**
 * A stats message (poll record), fields 0 to 0.
 */
public class PollRecord extends StatsRecord {
    public PollRecord() {
        super(1);
    }
}
