package unnamed;

/**
 * A stats container (event stats record); its fields are declared as they are set.
 */
public class EventStatsRecord extends StatsRecord {
    public EventStatsRecord() {
        super(0);
    }
}
