package unnamed;

import android.net.Uri;

/**
 * What the main activity asks of its start page: tabs for start page URLs, back navigation inside
 * the page, the default category and disposal.
 */
public interface StartPageViewHost extends HostProvider {
    NewsEvent createTab(Uri uri, String url, boolean selectOnStart);

    boolean goBack(boolean z, boolean checkTestUI);

    void selectDefaultTab();

    void dispose();
}
