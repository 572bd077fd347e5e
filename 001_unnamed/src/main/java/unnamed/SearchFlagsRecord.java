package unnamed;

/**
 * A stats container (search flags record); its fields are declared as they are set.
 */
public class SearchFlagsRecord extends StatsRecord {
    public SearchFlagsRecord() {
        super(0);
    }
}
