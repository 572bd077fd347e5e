package unnamed;

import android.os.Bundle;

/**
 * The arguments of a WebViewDialogFragment: the page's URL and title, the referrer, and whether
 * links leave the dialog for the browser.
 */
public final class WebViewArguments {
    /**
     * No title of its own: the page's title is shown.
     */
    public static final String defaultTitle = null;

    public static final String EULA_URL = "https://www.eula.example/eula/mobile";

    public static Bundle create(String url, String title, String referrer, boolean openLinksInBrowser) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        arguments.putString("referrer", referrer);
        arguments.putBoolean("open_links_in_browser", openLinksInBrowser);
        return arguments;
    }

    public static Bundle createEulaArguments(boolean openLinksInBrowser) {
        return create(EULA_URL, defaultTitle, null, openLinksInBrowser);
    }
}
