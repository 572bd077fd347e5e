package unnamed;

/**
 * Puts each page that a tab visits into the browsing history, under the tab's title until the page's
 * own title comes, and into the extended history's site statistics.
 */
public class VisitTracker {
    public final HistoryManager history;

    public VisitTracker(HistoryManager history) {
        this.history = history;
    }

    public void onVisited(BrowserTab tab, String url) {
        history.addEntry(url, url, tab.getTitle());
        AppServices.getHistoryStatsManager().recordStatEvent(url);
    }

    public void onTitleReceived(String url, String title) {
        if (UrlUtils.shouldRecordVisit(url)) {
            history.updateTitle(url, title);
        }
    }
}
