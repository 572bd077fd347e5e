package unnamed;

/**
 * A stats container (notification collector); its fields are declared as they are set.
 */
public class NotificationCollector extends StatsRecord {
    public NotificationCollector() {
        super(0);
    }
}
