package unnamed;

import android.view.View;

import com.opera.android.browser.Browser;

/**
 * Contract for opening tabs, creating views and driving pause, resume, show and dismiss.
 */
public interface BrowserFactory {

    Browser.Engine getEngine();

    /**
     * The view type this module would show url in, or null when it has no opinion.
     */
    Browser.ViewType resolveMode(String url, String baseUrl, boolean fallback);

    BrowserView createView(Browser.ViewType viewType, Browser.Mode mode);

    FlagContainer getState();

    boolean requestFocus();

    void attachView(View view);

    void initialize();

    void onPause();

    void onResume();

    void setMode(Browser.Mode mode);

    void setVisibility(int visibility);

    void show();

    void dismiss();

    void reset();

    /** The shown page's load progress in percent; a module that does not track it ignores it. */
    default void onProgress(int progress) {
    }
}
