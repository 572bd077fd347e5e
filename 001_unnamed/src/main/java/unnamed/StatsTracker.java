package unnamed;

/**
 * A usage statistics tracker; its kind tells which statistics protocol it reports in.
 */
public interface StatsTracker {
    enum Kind {
        OSP
    }
}
