package unnamed;

/**
 * A stats container (item collector); its fields are declared as they are set.
 */
public class ItemCollector extends StatsRecord {
    public ItemCollector() {
        super(0);
    }
}
