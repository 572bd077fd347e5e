package unnamed;

/**
 * A stats container (ui event stats); its fields are declared as they are set.
 */
public class UiEventStats extends StatsRecord {
    public UiEventStats() {
        super(0);
    }
}
