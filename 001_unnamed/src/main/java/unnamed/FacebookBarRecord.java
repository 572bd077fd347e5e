package unnamed;

/**
 * A stats message (facebook bar record), fields 0 to 5.
 */
public class FacebookBarRecord extends StatsRecord {
    public FacebookBarRecord() {
        super(6);
    }
}
