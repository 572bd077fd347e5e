package unnamed;

/**
 * The account of the main feed, used where a request is made for no particular tab.
 */
public class DefaultAccount extends NewsTabFeedSpec {
    public DefaultAccount(FeedManager presenter) {
        super(presenter, "main", NewsTab.FAKE_MAIN_TAB);
    }
}
