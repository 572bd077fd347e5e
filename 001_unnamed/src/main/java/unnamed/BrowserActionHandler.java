/*
 * Connects ad actions to the browser. It chooses the default search country, queues a download of
 * a URL in the active tab, and opens URLs as navigations marked with the Ad reason. It also passes
 * a URL through the WebView user agent builder in mobile mode. Handlers are made through create,
 * which registers the new config with the data connector before wrapping it, so both share one
 * config object.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.browser.UserAgent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;

public class BrowserActionHandler implements StringChecker, ActionProvider, AdRenderer {

    public ActionConfig config;

    public BrowserActionHandler(ActionConfig config) {
        this.config = config;
    }

    /**
     * The config is built from the id and the connector's source, then attached to the connector
     * before the handler that reads it exists.
     */
    public static BrowserActionHandler create(DataConnector connector, int id) {
        ActionConfig config = new ActionConfig(id, connector.getSource());
        connector.attach(config);
        return new BrowserActionHandler(config);
    }

    /**
     * The dominant country is preferred; when it is null or empty, the country of the config's
     * country source is used.
     */
    @Override
    public String getDefaultSearch() {
        String country = AdRequestManager.getDominantCountry();
        String search;
        if (TextUtils.isEmpty(country)) {
            search = config.countrySource.getCountry();
        } else {
            search = country;
        }

        return search;
    }

    @Override
    public boolean matches(String url, String extra) {
        // Returns false without starting anything when there is no active tab or the tab has no
        // session view; otherwise it always queues a download and returns true.
        BrowserTab tab = AppServices.getSortingProvider().activeTab;
        if (tab == null) {
            return false;
        } else {
            BrowserView view = tab.getSession();
            if (view == null) {
                return false;
            } else {
                String userAgent = UserAgent.getUserAgent();
                // The file name is guessed from the URL alone; a null guess becomes an empty
                // string, so getDefaultDestination always receives a non-null name.
                String fileName = DownloadPaths.guessFileName(null, url, null);
                if (fileName == null) {
                    fileName = "";
                }

                // TextUtils.isEmpty(null) is true, so hasType is always false here.
                boolean hasType = !TextUtils.isEmpty(null);
                DownloadRequest destination = DownloadUtils.getDefaultDestination(fileName);
                // The download carries the current user agent, a size of 0 and the default
                // destination for the guessed file name.
                WebviewDownload download = new WebviewDownload(url, fileName, null, hasType, userAgent, 0L, null, destination, null);
                AppServices.getDownloadManager().addDownload(download, false, view);
                return true;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return BuilderUtil.isFeatureEnabled();
    }

    @Override
    public boolean isDenied(String url) {
        // Starts a navigation to the URL marked with the Ad reason and reports true whatever
        // happens to that navigation.
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(url);
        builder.reason = Browser.NavigationReason.Ad;
        builder.go();
        return true;
    }

    @Override
    public String getWebviewUrl(String url) {
        return WebviewBrowserView.buildUserAgent(url, SettingsManager.UserAgentMode.MOBILE);
    }

    @Override
    public boolean isAllowed(String url) {
        // No URL is ever allowed by this handler.
        return false;
    }
}
