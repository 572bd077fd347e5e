package unnamed;

/** A stats record whose list fields are filled in place (field numbers as the trackers use them). */
public class ExtendedRecord extends StatsRecord {
    public ExtendedRecord() {
        super(0);
    }
}
