package unnamed;

/** A stats record, filled through TaggedMessage's fields. */
public class PackageDef extends StatsRecord {
    public PackageDef() {
        super(0);
    }
}
