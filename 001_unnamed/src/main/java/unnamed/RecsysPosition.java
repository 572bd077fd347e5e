/*
 * Holds four paging counters for a feed and saves them into the discover-settings preferences.
 * saveState builds each key from a fixed prefix, the feed id and the field name, writes all four
 * ints through one editor and applies them together.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Stores the recsys paging position of a feed in the discover settings.
 */
public class RecsysPosition {

    public int towardsOlderPageIndex;

    public int towardsOlderStartedAt;

    public int towardsNewerPageIndex;

    public int towardsNewerStartedAt;

    /**
     * For a feed whose id is news, towardsOlderPageIndex is stored under
     * "recsyspos_news_towardsOlderPageIndex"; saving again for the same feed overwrites the
     * previous values.
     */
    public static void saveState(RecsysPosition position, FeedSpec feed) {
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS);
        SharedPreferences.Editor editor = preferences.edit();
        final String feedName = RECSYS_POSITION + feed.id + "_";
        editor.putInt(feedName + RECSYS_TOWARDS_OLDER_PAGE, position.towardsOlderPageIndex);
        editor.putInt(feedName + RECSYS_TOWARDS_OLDER_STARTED, position.towardsOlderStartedAt);
        editor.putInt(feedName + RECSYS_TOWARDS_NEWER_PAGE, position.towardsNewerPageIndex);
        editor.putInt(feedName + RECSYS_TOWARDS_NEWER_STARTED, position.towardsNewerStartedAt);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting any failure.
        editor.apply();
    }

    /**
     * Changing any of these key parts leaves positions saved under the old keys unreachable.
     */
    private static final String RECSYS_POSITION = "recsyspos_";

    private static final String RECSYS_TOWARDS_OLDER_PAGE = "towardsOlderPageIndex";

    private static final String RECSYS_TOWARDS_OLDER_STARTED = "towardsOlderStartedAt";

    private static final String RECSYS_TOWARDS_NEWER_PAGE = "towardsNewerPageIndex";

    private static final String RECSYS_TOWARDS_NEWER_STARTED = "towardsNewerStartedAt";

}
