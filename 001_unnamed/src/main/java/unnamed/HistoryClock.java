package unnamed;

/**
 * The clock that the extended history library dates its entries and statistics by.
 */
public interface HistoryClock {
    long currentTimeMillis();
}
