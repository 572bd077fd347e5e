package unnamed;

/**
 * The top news source of the news feed manager, built with the tabs' state at creation.
 */
public class NewsSource {
    public final AppExecutors executors;
    public final int tabsState;

    public NewsSource(AppExecutors executors, int tabsState) {
        this.executors = executors;
        this.tabsState = tabsState;
    }
}
