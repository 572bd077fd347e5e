package unnamed;

/**
 * A stats container (notification stats); its fields are declared as they are set.
 */
public class NotificationStats extends StatsRecord {
    public NotificationStats() {
        super(0);
    }
}
