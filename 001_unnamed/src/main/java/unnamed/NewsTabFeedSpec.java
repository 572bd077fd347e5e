package unnamed;

public class NewsTabFeedSpec extends FeedSpec {
    public final NewsTab tab;

    public NewsTabFeedSpec(FeedManager presenter, String baseName, NewsTab tab) {
        // A disabled tab appends its tabName to baseName; an enabled tab uses baseName alone.
        super(presenter, !tab.enabled ? BuilderUtil.newBuilderStr(baseName).append(tab.tabName).toString() : baseName);
        this.tab = tab;
    }

    /**
     * Whether the account's session is anonymous.
     */
    public boolean isAnonymous() {
        // A default: nothing marks an account's session anonymous yet.
        return false;
    }

    @Override
    public boolean isMain() {
        return this.tab.isMain();
    }
}
