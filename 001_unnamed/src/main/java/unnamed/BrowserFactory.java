package unnamed;

import android.view.View;

import com.opera.android.browser.Browser;

/**
 * Contract for opening tabs, creating views and driving pause, resume, show and dismiss.
 */
public interface BrowserFactory {

    Browser.ViewType openTab(String url, String title, boolean background);

    Browser.Engine getNavigation();

    FlagContainer getPresenter();

    boolean isLoading();

    BrowserView createTabController(Browser.ViewType viewType, Browser.Mode mode);

    void attachView(View view);

    void dismiss();

    void initialize();

    void onPause();

    void onResume();

    void setMode(int mode);

    void setListener(Browser.Mode browserMode);

    void reset();

    void show();
}
