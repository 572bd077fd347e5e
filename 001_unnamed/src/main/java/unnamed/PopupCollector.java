package unnamed;

/**
 * A stats container (popup collector); its fields are declared as they are set.
 */
public class PopupCollector extends StatsRecord {
    public PopupCollector() {
        super(0);
    }
}
