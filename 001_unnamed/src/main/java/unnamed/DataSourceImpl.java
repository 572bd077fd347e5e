package unnamed;

/**
 * The browsing data source over the history manager.
 */
public class DataSourceImpl implements BrowsingDataSource {
    public final HistoryManager historyManager;

    public DataSourceImpl(HistoryManager historyManager) {
        this.historyManager = historyManager;
    }
}
