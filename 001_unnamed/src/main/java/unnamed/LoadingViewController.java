/*
 * Decides whether a loading screen is shown over a tab during navigation, and hides it on backend
 * switches. showLoading runs a chain of early exits and then picks the first LoadingScreenType
 * whose checks accept the navigation. It reuses one LoadingState per type from loadingStates and
 * attaches loadingView to the tab. currentTab is non-null exactly while a loading screen is owned
 * by a tab, and hideLoading clears it. loadingView and fragmentHost are dereferenced without
 * checks, so they must be set before any of these methods run.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.LoadingView;
import com.opera.android.OperaMainActivity;
import com.opera.android.browser.BackendSwitchEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class LoadingViewController {
    public final OperaMainActivity activity;
    public LoadingView loadingView;
    public final Map<LoadingScreenType, LoadingView.LoadingState> loadingStates = new EnumMap<LoadingScreenType, LoadingView.LoadingState>(LoadingScreenType.class);
    public BrowserTab currentTab;
    public TabHost fragmentHost;

    public LoadingViewController(OperaMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches away from GLUI and switches to OperaPage or None leave the loading view alone.
     */
    public void onBackendSwitch(BackendSwitchEvent event) {
        if (event.fromBackend == BrowserFragment.BrowserMode.GLUI) {
            return;
        }

        if (event.toBackend == BrowserFragment.BrowserMode.GLUI) {
            // This hides the view without clearing currentTab, so onGluiVisibilityChanged can show
            // it again once GLUI becomes invisible.
            loadingView.hide(false);
            return;
        }

        if (event.toBackend == BrowserFragment.BrowserMode.OperaPage
                || event.toBackend == BrowserFragment.BrowserMode.None) {
            return;
        }

        // A tab with an empty URL keeps its loading view. Otherwise only an incomplete state is
        // hidden, with animation and dismissal.
        if (TextUtils.isEmpty(event.tab.getUrl())) {
            return;
        }
        LoadingView.LoadingState state = loadingView.getState();
        if (state != null && !state.isComplete()) {
            hideLoading(true, true);
        }
    }

    public void dismissLoading() {
        if (currentTab != null) {
            hideLoading(true, false);
        }
    }

    public final void hideLoading(boolean animate, boolean dismiss) {
        // With no owning tab there is nothing shown, so repeated calls are harmless.
        if (currentTab == null) {
            return;
        }
        loadingView.hideWithAnimation(animate, dismiss);
        currentTab = null;
    }

    public void onGluiVisibilityChanged(GLUIVisibilityChangeEvent event) {
        // The view reappears only if a tab still owns it and the action bar holder has an active
        // session.
        if (!event.visible && currentTab != null
                && ((BrowserTabHost) fragmentHost).actionBarHolder.getActiveSession() != null) {
            loadingView.show(false);
        }
    }

    public void showLoading(BrowserTab tab, String url,
                            Browser.NavigationReason reason, String referrer, ArticleLoadData articleLoadingData) {
        if (loadingView.isVisible()) {
            return;
        }

        if (!activity.isInForeground()) {
            return;
        }

        if (UrlUtils.isOperauiPageUrl(url) || UrlUtils.isOperauiTestUrl(url)) {
            return;
        }

        if (DeviceUtils.parseUrl(url) == null) {
            return;
        }

        if (activity.getBrowserMode() == BrowserFragment.BrowserMode.Webview) {
            return;
        }

        // Values are scanned from the last declared to the first, so types declared later are
        // preferred when several apply to the reason.
        LoadingScreenType[] states = LoadingScreenType.values();
        List<LoadingScreenType> matching = new ArrayList<LoadingScreenType>(states.length);
        for (int i = states.length; --i >= 0; ) {
            LoadingScreenType state = states[i];
            if (state.appliesTo(reason)) {
                matching.add(state);
            }
        }

        LoadingScreenType match = null;
        for (LoadingScreenType candidate : matching) {
            boolean accepted = false;
            // Ordinal 2 needs article data whose URL is on another site and whose open type isn't
            // ORIGINAL. Ordinal 1 needs a non-empty Facebook URL, and ordinal 0 always accepts.
            // Any other ordinal is never accepted.
            switch (candidate.ordinal()) {
                case 2:
                    if (articleLoadingData != null) {
                        // A null URL is compared as an empty string.
                        String targetUrl = url != null ? url : "";
                        if (UrlUtils.isSameSite(articleLoadingData.url, targetUrl)
                                || articleLoadingData.openType == ArticleOpenTypes.OpenType.ORIGINAL) {
                            break;
                        }
                        accepted = true;
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(url) || !UrlUtils.isFacebookUrl(url)) {
                        break;
                    }
                    accepted = true;
                    break;
                case 0:
                    accepted = true;
                    break;
            }
            if (accepted) {
                match = candidate;
                break;
            }
        }

        if (match == null) {
            return;
        }

        // A preloaded OBML session is already rendered, so no loading screen is shown for it.
        if (match == LoadingScreenType.FACEBOOK && tab.getType() == Browser.ViewType.OBML
                && ((OBMLView) tab.getSession()).isPreloaded()) {
            return;
        }

        // A state is created on first use and then reused for every later show of that type.
        LoadingView.LoadingState state = loadingStates.get(match);
        if (state == null) {
            state = match.createState();
            loadingStates.put(match, state);
        }
        loadingView.setState(state);

        boolean hasNews = tab.getPendingNavigation() != null;
        boolean hasPage = tab.getNavigationHistory().getLoadedCount() != 0;
        // A screen is wanted for a tab with a pending navigation or with nothing loaded yet.
        boolean showNewTab = hasNews || !hasPage;

        boolean typedNavigation = false;
        if (reason != null) {
            // Reason ordinals 0 to 2 count as typed navigation.
            switch (reason.ordinal()) {
                case 0:
                case 1:
                case 2:
                    typedNavigation = true;
                    break;
                default:
                    break;
            }
        }
        boolean fromAnotherDomain = typedNavigation && !TextUtils.isEmpty(referrer)
                && !UrlUtils.isSameHost(referrer, url);

        // For example, a tab with loaded history, no pending navigation and a same-host referrer
        // gets no loading screen.
        if (!showNewTab && !fromAnotherDomain) {
            return;
        }

        tab.attachView(loadingView);
        // The favicon URL is shown when the tab has one, otherwise the target URL.
        String message = tab.getFaviconUrl();
        if (TextUtils.isEmpty(message)) {
            message = url;
        }
        loadingView.setMessage(message, reason);
        BrowserFragment.BrowserMode mode = activity.getBrowserMode();
        // In GLUI mode the view is attached but not shown. currentTab is still set, so it is shown
        // later when GLUI hides.
        if (mode != BrowserFragment.BrowserMode.GLUI) {
            // The argument is true only when no tab already owned the loading view.
            loadingView.show(currentTab == null);
        }
        currentTab = tab;
    }
}
