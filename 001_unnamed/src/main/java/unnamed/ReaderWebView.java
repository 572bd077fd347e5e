/*
 * Reader-mode browser view that places its web view inside a WebViewContainer, with a recycler
 * section above the article (topSection) and one below it (bottomSection). getViewFor builds the
 * container and both sections, and it must run before the methods that use the container without a
 * null check, such as setViewPosition, hideSections and detachFromParent. Scroll offsets reported
 * by the container switch each section's visibility listener on or off. The pause, stop and resume
 * paths hide, reload or show the sections, using the article URL that getArticleUrl resolves.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.bar.EditCommentLayout;
import com.opera.android.browser.Browser;
import com.opera.android.browser.webview.WebViewContainer;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;
import com.opera.mini.nativc.R;

import java.util.List;

public class ReaderWebView extends WebviewBrowserView {
    /**
     * Null until getViewFor runs; setWebViewVisible allows for that, but the other users do not.
     */
    public WebViewContainer webViewContainer;
    /**
     * Built in getViewFor from the page_top list, with no listener and no comment layout.
     */
    public ArticleSection topSection;
    /**
     * Built in getViewFor from the page_info list, with a ReaderSectionListener and the shared
     * comment editor.
     */
    public ArticleSection bottomSection;

    public ReaderWebView(Context context, Browser.ViewType viewType, Browser.Mode mode) {
        super(context, viewType, mode, null, 0);
    }

    @Override
    public View getViewFor(ViewGroup parent) {
        webViewContainer = (WebViewContainer) BuilderUtil.inflateLayout(parent, R.layout.webview_container, parent, false);
        // Kept invisible until setWebViewVisible(true) is called.
        webViewContainer.setVisibility(View.INVISIBLE);
        webViewContainer.setEvaluatingWebView(webView);
        webViewContainer.setScrollListener(new WebViewContainer.ScrollListener() {
            @Override
            public void onTopViewOffset(int topViewVisiblePercent) {
                onSectionScrolled(topSection, topViewVisiblePercent);
            }

            @Override
            public void onPageInfoViewOffset(int infoVisiblePercent) {
                onSectionScrolled(bottomSection, infoVisiblePercent);
            }

            // Calls the listener only when the state changes: for percentages 0, 30, 60, 0 it
            // calls onShown at 30, nothing at 60 and onHidden at 0. While a section is active,
            // each scroll step also refreshes the item animations of its adapter, if that adapter
            // has an animation adapter.
            public final void onSectionScrolled(ArticleSection sect, int dy) {
                if (sect == null) {
                    return;
                }
                if (dy > 0) {
                    if (!sect.active) {
                        sect.active = true;
                        sect.visibilityListener.onShown();
                    }
                } else if (sect.active) {
                    sect.active = false;
                    sect.visibilityListener.onHidden();
                }
                if (sect.active) {
                    ItemAdapter adapter = (ItemAdapter) sect.recyclerView.getAdapter();
                    ItemAnimationAdapter itemAnimationAdapter = adapter.animationAdapter;
                    if (itemAnimationAdapter != null) {
                        itemAnimationAdapter.updateAnimations();
                    }
                }
            }
        });
        StartPageRecyclerView pageTop = (StartPageRecyclerView)
                webViewContainer.findViewById(R.id.page_top);
        topSection = new ArticleSection(pageTop, null, null, ReaderModeAdPosition.TOP);
        StartPageRecyclerView pageInfo = (StartPageRecyclerView)
                webViewContainer.findViewById(R.id.page_info);
        // The comment editor is looked up from the root view because it lies outside the inflated
        // container.
        View rootView = parent.getRootView();
        EditCommentLayout commentLayout = (EditCommentLayout)
                rootView.findViewById(R.id.edit_comment_layout);
        bottomSection = new ArticleSection(pageInfo,
                new ReaderSectionListener(this),
                commentLayout, ReaderModeAdPosition.BOTTOM);
        return webViewContainer;
    }

    @Override
    public OverscrollWebView createWebView(Context context) {
        return new WebviewScrollOffsetProvider(context, this);
    }

    public final void hideSection(ArticleSection sect) {
        if (null == sect)
            return;
        sect.clear();
        SectionState sectionState = sect.sectionState;
        if (null != sectionState)
            sectionState.reset();
    }

    public final void showSection(ArticleSection section) {
        if (null == section)
            return;
        String articleUrl = getArticleUrl();
        // A section loads only when the view is not paused, the page info reports an article and
        // the resolved URL is non-empty; otherwise the section is cleared.
        boolean readyToShow = !isPaused() && browserListener.getPageInfo()
                .hasArticle() && !TextUtils.isEmpty(articleUrl);
        if (readyToShow) {
            section.load(articleUrl);
            SectionState sectionState = section.sectionState;
            // The loaded flag makes sure the initial items are inserted at position 0 only once
            // for a given section state.
            if (null != sectionState && !sectionState.loaded) {
                sectionState.loaded = true;
                List<ListItem> items = sectionState.createItems();
                sectionState.adapter.insertItems(0, items);
            }
        } else {
            section.clear();
        }
    }

    @Override
    public void setWebViewVisible(boolean visible) {
        if (webViewContainer == null) {
            return;
        }
        webViewContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setViewPosition(int top) {
        webViewContainer.setTopPadding(top);
    }

    @Override
    public View getView() {
        return webViewContainer;
    }

    @Override
    public boolean handleBackPressed() {
        if (bottomSection != null) {
            // If the container restores a previous state, that uses up the back press before
            // anything else.
            if (webViewContainer.restoreState()) {
                return true;
            }
            // Position of the comments item in the bottom section, or -1.
            int commentPos = -1;
            // Only a bottom section with a click listener is searched, and only for its first
            // CommentsItem.
            if (bottomSection.clickListener != null) {
                List<ListItem> items = ((ItemAdapter) bottomSection.recyclerView.getAdapter()).getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof CommentsItem) {
                        commentPos = i;
                        break;
                    }
                }
            }
            if (commentPos != -1) {
                webViewContainer.cancelScroll();
                int statusBarHeight = webView.getTopControlsOffset();
                SectionState sectionState = bottomSection.sectionState;
                boolean loaded = sectionState != null
                        && sectionState.loaded
                        && sectionState.pendingItem != null;
                // Scrolls the page-info list to show the comments item; the first offset is 0 when
                // a loaded section state has a pending item, and the top-controls offset
                // otherwise.
                webViewContainer.setPageInfoPosition(loaded ? 0 : statusBarHeight, commentPos, statusBarHeight);
                BarVisibilityController.showBar(true);
                return true;
            }
        }
        // Returning false lets the caller handle the back press.
        return false;
    }

    @Override
    public void refreshBottomSection() {
        // The bottom section is refreshed only while an article URL resolves.
        if (hasArticleUrl()) {
            ArticleSection section = bottomSection;
            if (section != null) {
                section.refresh();
            }
        }
    }

    @Override
    public void onPause() {
        hideSections();
    }

    @Override
    public void onStop() {
        hideSections();
    }

    @Override
    public void detachFromParent() {
        // Teardown order: reset the container, unregister the comment listener, detach and destroy
        // the presenter, then remove the web view before the parent class detaches.
        webViewContainer.reset();
        if (null != bottomSection) {
            EditCommentLayout commentLayout = bottomSection.commentLayout;
            if (null != commentLayout) {
                commentLayout.removeSelectionListener(bottomSection.commentListener);
            }
            TabsPresenter tabsPresenter = bottomSection.presenter;
            if (null != tabsPresenter) {
                tabsPresenter.onDetach();
                bottomSection.presenter.destroy();
            }
        }
        webViewContainer.removeView(webView);
        super.detachFromParent();
    }

    @Override
    public void schedulePause() {
        super.schedulePause();
        if (isPaused()) {
            // If the view is paused after super.schedulePause(), both sections are reloaded with
            // the current article URL; showSections then loads or clears each one using the same
            // paused check.
            updateSectionsWithUrl();
        }
        showSections();
    }

    @SuppressLint({"AddJavascriptInterface"})
    @Override
    public void registerJsInterfaces() {
        super.registerJsInterfaces();
        ArticleJsInterface anInterface = new ArticleJsInterface(new ReaderModeListener());
        // Exposes the article interface to page scripts under the name ReaderModeArticlePage.
        webView.addJavascriptInterface(anInterface, "ReaderModeArticlePage");
    }

    /**
     * Resolves the article URL in this order: the page info's article URL, when the page has an
     * article and its base URL is same-site with the web view's URL; otherwise the session data's
     * article URL, when the session URL is same-site; otherwise null. A null web view URL is
     * compared as an empty string, and null is returned when there is no browser listener or no
     * page info.
     */
    public final String getArticleUrl() {
        TabHost.BrowserTabListener tabListener;
        String url = null;
        if (null != (tabListener = this.browserListener) && tabListener.getPageInfo() != null) {
            String currentUrl = webView.getUrl();
            if (currentUrl == null) {
                currentUrl = "";
            }

            if (this.browserListener.getPageInfo().hasArticle()) {
                String articleBaseUrl = this.browserListener.getPageInfo().getArticleBaseUrl();
                if (UrlUtils.isSameSite(articleBaseUrl == null ? "" : articleBaseUrl, currentUrl)) {
                    return this.browserListener.getPageInfo().getArticleUrl();
                }
            }
            SessionTabData sessionTabData = this.browserListener.getPageInfo().getSessionData();
            if (sessionTabData != null
                    && UrlUtils.isSameSite(sessionTabData.url, currentUrl)) {
                url = sessionTabData.articleUrl;
            }
        }
        return url;
    }

    public final void hideSections() {
        hideSection(topSection);
        hideSection(bottomSection);
        webViewContainer.reset();
    }

    public final boolean hasArticleUrl() {
        return getArticleUrl() != null;
    }

    public final void updateSectionsWithUrl() {
        String url = null;
        if (topSection != null) {
            // The URL is resolved separately for each section, and an empty or null URL skips that
            // section.
            url = getArticleUrl();
            if (!TextUtils.isEmpty(url)) {
                topSection.load(url);
            }
        }
        if (bottomSection != null) {
            url = getArticleUrl();
            if (!TextUtils.isEmpty(url)) {
                bottomSection.load(url);
            }
        }
    }

    public final void showSections() {
        showSection(topSection);
        showSection(bottomSection);
    }

    public class ReaderModeListener implements ArticleJsInterface.ArticleHost {
        /**
         * Gives the JavaScript host a reference to the enclosing view.
         */
        public final ReaderWebView browserView = ReaderWebView.this;
    }

    public static boolean hasArticle(ReaderWebView readerWebView) {
        return readerWebView.hasArticleUrl();
    }
}
