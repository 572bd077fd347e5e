/*
 * Holds one navigation request, fixed at construction: URL, reason, reload policy, target mode,
 * tab and extra state. Callers usually fill a Builder through builder or newsOperation, and go()
 * posts the built operation on the EventBus. isReloadNeeded, resolveMode and resolveUrl turn the
 * request into concrete choices for a given tab, and resolveUrl relies on the first two for
 * bookmark searches. withUrl copies every other field into a new instance.
 */
package com.opera.android.browser;

import android.text.TextUtils;

import com.opera.android.search.SearchEngineManager;

import java.util.regex.Pattern;

import unnamed.AdSlotController;
import unnamed.ArticleOpenTypes;
import unnamed.BrowserTab;
import unnamed.Callback;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.FeedMode;
import unnamed.Headers;
import unnamed.LeanplumManager;
import unnamed.SearchEngine;
import unnamed.AppUtils2;
import unnamed.TabState;
import unnamed.TransitionData;
import unnamed.UrlUtils;

/**
 * Parameters of a navigation request; usually created through {@link Builder}.
 */
public class BrowserGotoOperation {
    public enum TargetMode {
        /** Go to same mode as the currently active tab */
        SAME_AS_LAST_ACTIVE(null), PRIVATE(Browser.Mode.Private),
        /** Go to default mode regardless of the currently active tab */
        DEFAULT(Browser.Mode.Default);
        public final Browser.Mode mode;

        TargetMode(Browser.Mode mode) {
            this.mode = mode;
        }
    }

    public enum ReloadMode {YES, NO, IF_DIRTY}

    public static final Pattern HOST_AND_PORT =
            Pattern.compile("(localhost|[\\w-]+(\\.[\\w-]+)+):\\d+([/?#].*)?");

    public final String url;
    public final String referrer;
    public final String title;

    public final Browser.NavigationReason reason;
    public final Headers headers;
    public final TransitionData transitionData;
    public final ReloadMode reloadMode;
    public final BrowserTab tab;
    public final TabState tabState;
    public final boolean focus;
    public final boolean restoreState;
    public final TargetMode target;
    public final Callback<Boolean> cancelable;

    /**
     * Short form: the flag picks YES or NO, focus is true, the target is DEFAULT, and every other
     * field is null or false.
     */
    public BrowserGotoOperation(String url, Browser.NavigationReason reason, boolean reload) {
        this(url, reason, reload ? ReloadMode.YES : ReloadMode.NO, true, TargetMode.DEFAULT,
                null, false, null, null, null, null, null, null);
    }

    public BrowserGotoOperation(String url, Browser.NavigationReason reason,
            ReloadMode reloadMode, boolean focus, BrowserGotoOperation.TargetMode target,
            BrowserTab tab, boolean restoreState, String referrer, TransitionData transitionData,
            Headers headers, TabState tabState, String title,
            Callback<Boolean> cancelable) {
        this.url = url;
        this.reason = reason;
        this.reloadMode = reloadMode;
        this.focus = focus;
        this.target = target;
        this.tab = tab;
        this.restoreState = restoreState;
        this.referrer = referrer;
        this.title = title;
        this.transitionData = transitionData;
        this.headers = headers;
        this.tabState = tabState;
        this.cancelable = cancelable;
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }



    public static Builder newsOperation(final String referrer, final String newsTitle,
                                        final String sourceUrl, final String transcodedUrl,
                                        final String articleId,
                                        final ArticleOpenTypes.OpenType openType) {
        boolean openTranscoded = false;
        final String url;

        // A transcoded URL is never chosen on large phones or when transcodedUrl is empty.
        // Otherwise reader mode decides: ENABLED opens it unless openType is ORIGINAL, AUTO only
        // when openType is TRANSCODED, and DISABLED never does. E.g. AUTO with ORIGINAL gives
        // sourceUrl and reason NewsExternal.
        if (!DeviceUtils.isLargePhone() && !TextUtils.isEmpty(transcodedUrl)) {
            switch (LeanplumManager.getSettingsManager().getReaderMode()) {
                case ENABLED:
                    openTranscoded = openType != ArticleOpenTypes.OpenType.ORIGINAL;
                    break;
                case AUTO:
                    openTranscoded = openType == ArticleOpenTypes.OpenType.TRANSCODED;
                    break;
                case DISABLED:
                default:
                    break;
            }
        }
        url = openTranscoded ? transcodedUrl : sourceUrl;
        Builder builder = builder(url);
        builder.setReason(openTranscoded ? Browser.NavigationReason.NewsInternal :
                Browser.NavigationReason.NewsExternal);
        // A null transcodedUrl is stored as an empty string, and sourceUrl is kept even when the
        // transcoded URL is opened.
        builder.transitionData = new TransitionData(referrer, newsTitle, transcodedUrl != null ?
                transcodedUrl : "", sourceUrl, articleId, openType);
        return builder;
    }

    /**
     * YES always returns true. NO and any other mode return true only without a tab. IF_DIRTY
     * returns true without a tab, or when the tab is idle on a page other than the start page. A
     * tab still navigating or on the start page returns true only if its search session's loaded
     * count is above 1.
     */
    public boolean isReloadNeeded(final BrowserTab tab) {
        switch (reloadMode) {
            case YES:
                return true;
            case NO:
                return tab == null;
            case IF_DIRTY:
                if (tab == null
                        || (!tab.isNavigating() && !"operaui://startpage".equals(tab.getUrl()))) {
                    return true;
                }

                final AdSlotController tabHelper = tab.getSearchSession();
                return tabHelper != null && tabHelper.getLoadedCount() > 1;
            default:
                return tab == null;
        }
    }

    /**
     * SAME_AS_LAST_ACTIVE copies the given tab's mode, or Default when there is no tab; other
     * targets return their fixed mode. Only SAME_AS_LAST_ACTIVE has a null mode, so none of the
     * current constants reaches the throw.
     */
    public Browser.Mode resolveMode(BrowserTab tab) {
        switch (target) {
            case SAME_AS_LAST_ACTIVE:
                return tab != null ? tab.getMode() :
                        Browser.Mode.Default;
            default:
                if (target.mode == null) {
                    throw new UnsupportedOperationException(target + " doesn't support browser mode");
                }
                return target.mode;
        }
    }

    public String resolveUrl(BrowserTab tab) {
        String url = this.url;
        // A host and port typed without a scheme ("127.0.0.1:8080/path") is a web address, not a
        // URL of an app's scheme.
        if (url != null && HOST_AND_PORT.matcher(url).matches()) {
            url = "http://" + url;
        }
        // A bookmark whose text does not look like a URL becomes a search with the active engine's
        // keyword. The last buildSearchUrl argument is false only in Private mode.
        if (BrowserGotoOperation.this.reason == Browser.NavigationReason.Bookmark
                && !UrlUtils.looksLikeUrl(url)) {
            final SearchEngine searchEngine = SearchEngineManager.instance.activeEngine;
            // isReloadNeeded is true in every mode when tab is null, so tab.getMode() is reached
            // only with a non-null tab.
            final Browser.Mode mode = BrowserGotoOperation.this.isReloadNeeded(tab) ?
                    BrowserGotoOperation.this.resolveMode(tab) :
                    tab.getMode();
            final SearchEngineManager.ManagedEngine managedEngine =
                    (SearchEngineManager.ManagedEngine) searchEngine;
            url = managedEngine.buildSearchUrl(
                    managedEngine.getKeyword(), url, mode != Browser.Mode.Private);
        }
        return url;
    }

    public BrowserGotoOperation withUrl(String url) {
        return new BrowserGotoOperation(url, reason, reloadMode, focus, target, tab,
                restoreState, referrer, transitionData, headers, tabState, title, cancelable);
    }

    /**
     * Mutable collector whose defaults are no reload, focus on, DEFAULT target and no restore; url
     * is fixed at creation.
     */
    public static class Builder {
        public final String url;
        public ReloadMode reloadMode = ReloadMode.NO;
        public boolean focus = true;
        public TargetMode targetMode = TargetMode.DEFAULT;
        public Browser.NavigationReason reason;
        public TransitionData transitionData;
        public BrowserTab tab;
        public boolean restoreState = false;
        public String referrer;
        public String title;
        public Headers headers;
        public TabState source;
        public Callback<Boolean> cancelable;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Goes through setUrl with a null value, which appends one Headers entry for the start
         * page address.
         */
        public Builder withNoReferrer() {
            setUrl(FeedMode.None, null);
            return this;
        }

        public Builder setReason(Browser.NavigationReason navigationReason) {
            reason = navigationReason;
            return this;
        }

        /**
         * The url parameter shadows the builder's final url, which stays unchanged; the mapped
         * value only goes into headers with an empty value. Null or empty becomes "sd", which maps
         * to the start page, while "topnews" and any other key go through
         * AppUtils2.buildStartpageUrl with the feed mode. Only a null from that call skips the
         * header, and entries accumulate across calls.
         */
        public Builder setUrl(FeedMode feedMode, String url) {
            if (TextUtils.isEmpty(url)) url = "sd";
            if ("sd".equals(url)) {
                url = "operaui://startpage";
            } else if ("topnews".equals(url)) {
                url = AppUtils2.buildStartpageUrl(feedMode, "topnews");
            } else if (url != null) {
                url = AppUtils2.buildStartpageUrl(feedMode, url);
            }

            if (url == null) {
                return this;
            }

            if (headers == null) {
                headers = new Headers();
            }

            headers.entries.add(new Headers.Header(url, ""));
            return this;
        }

        public Builder setSource(FeedMode feedMode, String contextKey,
                                 String tabId, float matchRatio) {
            source = new TabState(feedMode, contextKey, tabId, matchRatio);
            return this;
        }

        public Builder setReloadMode(boolean reload) {
            this.reloadMode = reload ? ReloadMode.YES : ReloadMode.NO;
            return this;
        }

        public BrowserGotoOperation build() {
            return new BrowserGotoOperation(url, reason, reloadMode, focus, targetMode,
                    tab, restoreState, referrer, transitionData, headers, source, title, cancelable);
        }

        /**
         * Builds a fresh operation on each call, so calling twice posts two operations.
         */
        public void go() {
            EventBus.post(build());
        }
    }
}
