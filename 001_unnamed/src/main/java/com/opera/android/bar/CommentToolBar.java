/*
 * Bottom bar shown with an article's comments: a back/stop button, a comment count button, a menu
 * button and an embedded EditCommentLayout that holds the current CommentQuery. Tab events from
 * the main EventBus group arrive through TabEventHandler and feed updateForTab, which refreshes
 * the back glyph and, when the tab's article query changes, resets the count, hands the new query
 * to the edit layout and asks the feed manager for a fresh count. onFinishInflate must run before
 * the other methods, since it looks up every child view and creates eventRegistration. Focus
 * changes in the editor hide or restore the bar's buttons through onChanged.
 */
package com.opera.android.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.Dimmer;
import com.opera.android.OperaMenuOperation;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.BrowserStopLoadOperation;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabNavigationHistoryChangedEvent;
import com.opera.android.browser.TabTitleChangedEvent;
import com.opera.android.custom_views.PrivateLinearLayout;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.news.comment.ShowAllCommentsOperation;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.AppUtils2;
import unnamed.BaseClickListener;
import unnamed.BrowserTab;
import unnamed.CommentItem;
import unnamed.CommentQuery;
import unnamed.CommentRef;
import unnamed.EventBus;
import unnamed.FailureCallback;
import unnamed.ObserverRegistration;
import unnamed.Timed;

public class CommentToolBar extends PrivateLinearLayout implements View.OnClickListener, EditCommentLayout.ChangeListener {

    /**
     * Holds commentListener; created in onFinishInflate and attached or detached with the window,
     * so it is null until inflation has finished.
     */
    public ObserverRegistration eventRegistration;

    public StylingImageView backButton;
    public CommentCountButton commentCountButton;
    public View menuButton;
    public EditCommentLayout editLayout;

    /**
     * Tab last passed to updateForTab; onTabTitleChanged compares against it by identity, not
     * equality.
     */
    public BrowserTab currentTab;
    /**
     * Copy of the tab's loading state taken in updateForTab; onClick uses it to choose between
     * stopping the load and going back.
     */
    public boolean loading;
    /**
     * Defaults to false, so after inflation only the count button shows until
     * setToolsVisible(true); setBarHidden(false) restores back and menu only when this is true.
     */
    public boolean toolsVisible;

    public CommentToolBar(Context context) {super(context);}
    public CommentToolBar(Context context, AttributeSet attrs) {super(context, attrs);}
    public CommentToolBar(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);}

    /**
     * Runs for each relevant tab event. While loading the glyph is stop and the button stays
     * enabled even with no back history, because a click then stops the load instead of
     * navigating.
     */
    public static void updateForTab(CommentToolBar bar, BrowserTab tab) {
        bar.currentTab = tab;
        bar.loading = bar.currentTab.isLoading();

        int glyphResId = bar.loading ? R.string.glyph_navigation_bar_stop
                                     : R.string.glyph_navigation_bar_back;
        bar.backButton.setImageResource(glyphResId);

        boolean canNavigate = bar.loading || bar.currentTab.canGoBack();
        bar.backButton.setEnabled(canNavigate);

        // Build the comment query for the tab when all of its parts are present
        CommentQuery query = null;
        if (bar.currentTab != null) {
            String articleId = bar.currentTab.getArticleId();
            String articleUrl = bar.currentTab.getArticleUrl();
            String articleDomain = bar.currentTab.getArticleDomain();
            if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(articleUrl) && !TextUtils.isEmpty(articleDomain)) {
                String title = bar.currentTab.getTitle();
                // A missing title becomes an empty string; an empty id, url or domain leaves query
                // null, which hasDifferentComment counts as a change whenever a comment is
                // currently set.
                query = new CommentQuery(articleId, articleUrl, title != null ? title : "", articleDomain);
            }
        }
        // A query equal to the current one keeps the count and draft untouched; switching from an
        // article to a page with no article (query null) clears both.
        if (bar.isDifferentComment(query)) {
            // Zeroes and hides the count before the new query is installed, so the previous
            // article's number is never shown against the new one while the fetch is pending.
            bar.prepareForComment();
            bar.editLayout.setCurrentComment(query);

            if (AppUtils2.shouldShowNewsFeed()) {
                // Read back from the edit layout, so it is the query just set; null for a page
                // without an article, in which case no count is fetched.
                CommentQuery currentComment = bar.getCurrentComment();
                if (currentComment != null) {
                    AppServices.getInstance().getSessionRegistry().getFeedManager().actionHandler.fetchCommentCount(new FailureCallback(bar, currentComment), currentComment);
                }
            }
        }
    }

    /**
     * Used by commentListener so results for a query other than the one shown are ignored.
     */
    public static boolean hasCommentChanged(CommentToolBar bar, CommentQuery query) {
        return bar.editLayout.hasDifferentComment(query);
    }

    public void setDimmer(Dimmer dimmer) {
        editLayout.setDimmer(dimmer);
    }

    public void addChangeListener(EditCommentLayout.ChangeListener listener) {
        editLayout.addChangeListener(listener);
    }

    /**
     * hideKeyboard calls focusAndShowKeyboard on the edit text; the reply target is then replaced
     * only when root, parent and user ids are all non-empty, otherwise any earlier target stays.
     */
    public void beginReply(String rootId, String parentId, String userId, String userName) {
        editLayout.hideKeyboard();

        if (TextUtils.isEmpty(rootId) || TextUtils.isEmpty(parentId) || TextUtils.isEmpty(userId))
            return;

        editLayout.setReplyTarget(rootId, parentId, userId, userName);
    }

    /**
     * Reached through eventRegistration. Only finished deletes and posts change the bar, and only
     * when they succeeded for the query currently shown.
     */
    public final CommentItem commentListener = new CommentItem() {

        @Override
        public void onVoteFinished(CommentQuery query, boolean result, CommentRef ref, boolean isRoot) {}

        @Override
        public void onDeleteFinished(CommentQuery query, boolean result, CommentRef ref, int count) {
            if (!CommentToolBar.hasCommentChanged(CommentToolBar.this, query) && result) {
                // Passes count to showCommentCount, which hands it to decrementCount on the count
                // button and makes the count visible.
                CommentToolBar.this.showCommentCount(count);
            }
        }

        @Override
        public void onVoteStarted(CommentQuery query, CommentRef ref, boolean result) {}
        @Override
        public void onDeleteStarted(CommentQuery query, CommentRef ref, int count) {}
        @Override
        public void onPostStarted(CommentQuery query, CommentRef ref) {}

        @Override
        public void onPostFinished(CommentQuery query, boolean result, CommentRef ref) {
            if (!CommentToolBar.hasCommentChanged(CommentToolBar.this, query) && result) {
                // A successful post calls increment once on the count button and shows the count.
                CommentToolBar.this.resetCommentCount();
            }
        }
    };

    public final boolean isDifferentComment(CommentQuery comment) {
        return editLayout.hasDifferentComment(comment);
    }

    /**
     * Sets an absolute count and shows it, the counterpart of prepareForComment, which sets 0 and
     * hides it.
     */
    public void setCommentCount(int count) {
        commentCountButton.setCount(count);
        commentCountButton.setCountVisible(true);
    }

    public void setToolsVisible(boolean visible) {
        // Stored so a later setBarHidden(false) knows whether back and menu may reappear.
        toolsVisible = visible;

        int vis;
        if (toolsVisible)
            vis = VISIBLE;
        else
            vis = GONE;

        backButton.setVisibility(vis);
        menuButton.setVisibility(vis);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // loading is the value captured at the last updateForTab, so a click stops the load
            // while loading and otherwise navigates one step back.
            if (loading)
                EventBus.post(new BrowserStopLoadOperation());
            else
                EventBus.post(new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.BACK, 1));
        } else if (v == menuButton) {
            EventBus.post(new OperaMenuOperation());
        } else if (v == commentCountButton) {
            // Clears the draft and reply target before opening all comments; clearInput leaves
            // currentComment in place, so the query read next is unaffected.
            editLayout.clearInput();
            CommentQuery query = editLayout.getCurrentComment();
            if (query != null)
                EventBus.post(new ShowAllCommentsOperation(query));
        }
    }

    /**
     * Called by editLayout after each focus change of its text field, because this bar registered
     * itself in onFinishInflate; buttons hide while the field has focus.
     */
    @Override
    public void onChanged() {
        setBarHidden(editLayout.hasEditFocus());
    }

    /**
     * Hiding affects all three buttons; showing always restores the count button but back and menu
     * only when toolsVisible is set.
     */
    public final void setBarHidden(boolean hidden) {
        if (hidden) {
            backButton.setVisibility(GONE);
            menuButton.setVisibility(GONE);
            commentCountButton.setVisibility(GONE);
        } else {
            if (toolsVisible) {
                backButton.setVisibility(VISIBLE);
                menuButton.setVisibility(VISIBLE);
            }
            commentCountButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Passes i to decrementCount, then makes the count visible.
     */
    public void showCommentCount(int i) {
        commentCountButton.decrementCount(i);
        commentCountButton.setCountVisible(true);
    }

    public boolean hasEditFocus() {
        return editLayout.hasEditFocus();
    }

    public void resetEditor() {
        editLayout.clearInput();
    }

    public void onBarHidden() {}

    /**
     * Calls increment on the count button once and shows the count.
     */
    public void resetCommentCount() {
        commentCountButton.increment();
        commentCountButton.setCountVisible(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // eventRegistration is created in onFinishInflate, which runs before the view is attached.
        eventRegistration.attach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops commentListener's registration; tab events registered in onFinishInflate
        // are not tied to this.
        eventRegistration.detach();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        backButton = findViewById(R.id.back_button);
        // Every click on the three buttons reaches onClick through the same wrapped listener,
        // which tells them apart by view identity.
        backButton.setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

        commentCountButton = findViewById(R.id.comment_count_button);
        commentCountButton.setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

        menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

        editLayout = findViewById(R.id.edit_comment_layout);
        // Resource id 0 clears the edit layout's background.
        editLayout.setBackgroundResource(0);
        // Makes onChanged run whenever the text field gains or loses focus.
        editLayout.addChangeListener(this);

        // Shows the count button; back and menu stay as they are here because toolsVisible is
        // still false.
        setBarHidden(false);

        // From here on tab events reach the handler below, which calls updateForTab.
        EventBus.register(new TabEventHandler(), EventBus.Group.Main);
        eventRegistration = new ObserverRegistration(commentListener);
    }

    /**
     * Count 0 and hidden until a fetch or setCommentCount supplies a value.
     */
    public void prepareForComment() {
        commentCountButton.setCount(0);
        commentCountButton.setCountVisible(false);
    }

    public final CommentQuery getCurrentComment() {
        return editLayout.getCurrentComment();
    }

    /**
     * Loading, history and navigation events refresh the bar only for the active tab; activation
     * always refreshes because the event's tab is the newly active one.
     */
    public class TabEventHandler {

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            if (event.tab.isActive())
                updateForTab(CommentToolBar.this, event.tab);
        }

        @Timed
        public void onTabNavigationHistoryChanged(TabNavigationHistoryChangedEvent event) {
            if (event.tab.isActive())
                updateForTab(CommentToolBar.this, event.tab);
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            if (event.tab.isActive())
                updateForTab(CommentToolBar.this, event.tab);
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            updateForTab(CommentToolBar.this, event.tab);
        }

        @Timed
        public void onTabTitleChanged(TabTitleChangedEvent event) {
            // Updates the title on the existing query in place instead of calling updateForTab, so
            // the count and draft are kept and no new fetch starts.
            if (event.tab.isActive()) {
                if (currentTab == event.tab) {
                    CommentQuery query = editLayout.getCurrentComment();
                    if (query != null) {
                        String title = currentTab.getTitle();
                        query.title = title != null ? title : "";
                    }
                }
            }
        }
    }
}
