/*
 * Declares the contract a browser view implements, together with the enums and small types that
 * describe it: view types, modes, navigation reasons with numeric codes, a bitmap result callback
 * and a history-reload event. Callers ask a Browser for its ViewType and Mode, drive navigation
 * through loadUrl, reload and the history methods, and relay lifecycle through onPause and
 * onResume.
 */
package com.opera.android.browser;

import com.opera.android.custom_views.PullSpinner;

import unnamed.BitmapHandle;
import unnamed.BrowserTab;
import unnamed.SlotValue;
import unnamed.TabOptions;

public interface Browser {
    interface ReadyListener {
        void onReady();
    }

    enum Engine {OBML, Webview}

    /**
     * Each view type pairs a rendering engine with a SlotValue loader. Several Webview types share
     * the DIRECT loader, so the loader alone does not identify the type.
     */
    enum ViewType {
        OBML(Browser.Engine.OBML, SlotValue.OBML),
        WebviewTurbo(Browser.Engine.Webview, SlotValue.TURBO),
        WebviewDirect(Browser.Engine.Webview, SlotValue.DIRECT),
        Reader(Browser.Engine.Webview, SlotValue.READER),
        GoogleTagSdkOperaAdPageWebview(Browser.Engine.Webview, SlotValue.DIRECT),
        FacebookTagOperaAdPageWebview(Browser.Engine.Webview, SlotValue.DIRECT);

        public final SlotValue loader;
        public final Browser.Engine engine;

        ViewType(Browser.Engine engine, SlotValue loader) {
            this.loader = loader;
            this.engine = engine;
        }
    }

    enum Mode {
        Default(0),
        Private(1),
        OperaSync(2);

        /**
         * Fixed integers 0, 1 and 2 that stay the same even if the constants are reordered, unlike
         * ordinal().
         */
        public final int value;

        Mode(int value) {
            this.value = value;
        }
    }

    enum NavigationReason {
        Typed,
        SearchQuery,
        SearchSuggestion,

        ErrorPage,
        History,

        SavedPage,
        Link,
        UiLink,
        NewsExternal,
        NewsInternal,

        Favorite,
        Bookmark,
        SyncedFavorite,
        SyncedTab,
        External,

        Reload,
        CaptivePortal,

        CoolDialSnow,
        CoolDialHistory,

        Headless, Ad,
        ExpiredDownloadRevival,

        CompressionModeChange,
        ObmlPopup;

        /**
         * Maps a reason to a fixed integer code. Null yields 0, as does every reason without its
         * own case, such as ErrorPage, UiLink, CaptivePortal, both CoolDial reasons, Ad and
         * ObmlPopup, so a 0 cannot tell these apart. NewsExternal and NewsInternal share a single
         * code.
         */
        public static int getCode(final NavigationReason reason) {
            if (reason == null)
                return 0;
            switch (reason) {
                case Typed:
                    return 101;
                case SearchQuery:
                    return 115;
                case SearchSuggestion:
                    return 103;
                case History:
                    return 104;
                case SavedPage:
                    return 107;
                case Link:
                    return 99;
                case NewsExternal:
                case NewsInternal:
                    return 78;
                case Favorite:
                    return 100;
                case Bookmark:
                    return 98;
                case SyncedFavorite:
                    return 83;
                case SyncedTab:
                    return 84;
                case External:
                    return 120;
                case Reload:
                    return 114;
                case Headless:
                    return 110;
                case ExpiredDownloadRevival:
                    return 88;
                case CompressionModeChange:
                    return 67;
                default:
                    return 0;
            }
        }
    }

    interface ResultCallback {
        void onResult(BitmapHandle bitmapHandle);
    }

    /**
     * Carries one history index and nothing else.
     */
    class NavigationHistoryReloadedEvent {
        public final int index;

        public NavigationHistoryReloadedEvent(int index) {
            this.index = index;
        }
    }

    boolean canGoBack();
    boolean canGoForward();
    void clearHistory();
    void reload();
    void loadUrl(final String url, final String title, final NavigationReason reason);

    void setPullSpinner(PullSpinner spinner);
    void remove();
    ViewType getType();
    Mode getMode();
    void onPause();

    void onResume();
}
