package unnamed;

/**
 * A stats message (schedule wifi message), fields 0 to 2.
 */
public class ScheduleWifiMessage extends StatsRecord {
    public ScheduleWifiMessage() {
        super(3);
    }
}
