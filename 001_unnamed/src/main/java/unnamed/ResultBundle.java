package unnamed;

/**
 * The extended history library's clock: the system's wall-clock time.
 */
public class ResultBundle implements HistoryClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
