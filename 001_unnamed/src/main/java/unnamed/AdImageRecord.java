package unnamed;

/**
 * A stats message (ad image record), fields 0 to 11.
 */
public class AdImageRecord extends StatsRecord {
    public AdImageRecord() {
        super(12);
    }
}
