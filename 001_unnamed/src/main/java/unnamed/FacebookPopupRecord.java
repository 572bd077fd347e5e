package unnamed;

/**
 * A stats message (facebook popup record), fields 0 to 5.
 */
public class FacebookPopupRecord extends StatsRecord {
    public FacebookPopupRecord() {
        super(6);
    }
}
