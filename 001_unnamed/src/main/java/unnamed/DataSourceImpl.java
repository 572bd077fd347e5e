package unnamed;

/**
 * The browsing data source over the history manager.
 */
public class DataSourceImpl implements DataSource2 {
    public final HistoryManager historyManager;

    public DataSourceImpl(HistoryManager historyManager) {
        this.historyManager = historyManager;
    }
}
