package unnamed;

/**
 * A stats container (ui stats record); its fields are declared as they are set.
 */
public class UiStatsRecord extends StatsRecord {
    public UiStatsRecord() {
        super(0);
    }
}
