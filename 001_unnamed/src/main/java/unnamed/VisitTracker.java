package unnamed;

/**
 * Puts each page that a tab visits into the browsing history, under the tab's title.
 */
public class VisitTracker {
    public final HistoryManager history;

    public VisitTracker(HistoryManager history) {
        this.history = history;
    }

    public void onVisited(BrowserTab tab, String url) {
        history.addEntry(url, url, tab.getTitle());
    }
}
