package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;

/**
 * Opens a bookmark's URL: the bookmarks dialog closes and the URL loads as a bookmark navigation.
 */
public class OpenUrlTask implements Runnable {
    public final BookmarksFragment fragment;
    public final String url;

    public OpenUrlTask(BookmarksFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        fragment.close();
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(url);
        builder.reason = Browser.NavigationReason.Bookmark;
        builder.go();
    }
}
