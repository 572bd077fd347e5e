package unnamed;

/**
 * Holds its HistoryStatsManager source and adds no behavior to ContinuationBase.
 */
public class BooleanResultTask extends ContinuationBase<Boolean> {
    public final HistoryStatsManager source;

    public BooleanResultTask(final HistoryStatsManager source) {
        this.source = source;
    }
}
