/*
 * Decides whether a link followed in a tab is handled by the app instead of loaded. handleUrl
 * first runs the blacklist filters unless the URL is in allowedUrls. It then tries rtsp playback,
 * FTP download, news-scheme comment commands, feed URLs and deep-link handlers in that order,
 * stopping at the first that claims the URL. The news and feed handlers match query parameters
 * against the tab's current article or the feed's articles to vote on, delete or show comments,
 * set reactions, or post a negative-feedback popup. handleUrlWithCallback is a separate entry
 * point that delegates to the external intent launcher.
 */
package com.opera.android.browser;

import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.news.comment.ShowAllCommentsOperation;
import com.opera.android.news.comment.StartCommentToolbarEditOperation;
import com.opera.android.recommendations.feedback.NegativeFeedbackPopup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.BlacklistConfig;
import unnamed.BrowserTab;
import unnamed.BrowserView;
import unnamed.CommentDeleter;
import unnamed.CommentQuery;
import unnamed.CommentRef;
import unnamed.CommentUser;
import unnamed.CommentVoter;
import unnamed.DownloadRequest;
import unnamed.DownloadUtils;
import unnamed.EventBus;
import unnamed.ExternalIntentLauncher;
import unnamed.FilterSource;
import unnamed.IntentRouter;
import unnamed.LikeOption;
import unnamed.LikeOptionCallback;
import unnamed.NewsFeedItem;
import unnamed.FeedManager;
import unnamed.Payload;
import unnamed.PlayerFragment;
import unnamed.ReportAbuseOption;
import unnamed.ReportAbuseCallback;
import unnamed.OnResultCallback;
import unnamed.SlideInPopup;
import unnamed.TransitionData;
import unnamed.BrowserHost;
import unnamed.UrlUtils;
import unnamed.WebviewDownload;
import unnamed.DownloadPaths;

public class ProtocolsHandler {
    /**
     * Handed to ExternalIntentLauncher on every handleUrlWithCallback call.
     */
    public static BrowserHost urlHandlers;
    // URLs listed here skip the blacklist check.
    public static Set<String> allowedUrls = new HashSet<>();

    /**
     * Handles the given external link URL.
     *
     * @param url       to be handled.
     * @param referrer  of the linked site.
     * @param tab       source tab
     * @return <tt>true</tt> if the url was handled and should not be loaded by the tab.
     */
    public static boolean handleUrl(String url, String referrer, BrowserTab tab) {
        if (!allowedUrls.contains(url)) {
            BlacklistConfig config = BlacklistConfig.instance.get();
            FilterSource.Filter matchingFilter = null;
            // The first matching filter wins: its name goes into a BlacklistedUrlEvent and true is
            // returned, so the tab does not load the URL.
            for (FilterSource.Filter filter : config.getData().filters) {
                if (filter.matches(url)) {
                    matchingFilter = filter;
                    break;
                }
            }
            if (matchingFilter != null) {
                String filterName = matchingFilter.toString();
                EventBus.post(new BlacklistedUrlEvent(url, referrer, tab, filterName));
                return true;
            }
        }

        String scheme = UrlUtils.getScheme(url);
        // Without a scheme, the method returns false before any handler runs; the blacklist check
        // above has already happened.
        if (scheme == null) return false;

        boolean handled = false;

        if ("rtsp".equals(scheme)) {
            // Counts as handled only if start() returns true; a failed start falls through to the
            // handlers below. The returned handle must be a PlayerFragment.Handle.
            handled = ((PlayerFragment.Handle) AppUtils.createStreamPlaybackHandle(AppServices.appContext, url, referrer, null)).start();
        }

        // Each later handler runs only while nothing has claimed the URL, so the order fixes
        // priority: FTP download, news scheme, feed URL, then deep link.
        if (!handled) {
            // An FTP URL becomes a download only when the tab and its session exist; otherwise it
            // falls through. A file name that cannot be guessed becomes an empty string.
            if (UrlUtils.isFtpUrl(url) && tab != null) {
                BrowserView browserView = tab.getSession();
                if (browserView != null) {
                    String ua = UserAgent.getUserAgent();
                    String fileName = DownloadPaths.guessFileName(null, url, null);
                    if (fileName == null) {
                        fileName = "";
                    }
                    boolean needPasswordSet = !TextUtils.isEmpty(null);
                    DownloadRequest request = DownloadUtils.getDefaultDestination(fileName);
                    WebviewDownload download = new WebviewDownload(url, fileName,
                            referrer, needPasswordSet, ua, 0L, null, request, null);
                    AppServices.getDownloadManager().addDownload(download, false, browserView);
                    handled = true;
                }
            }

            // The null check keeps startsWith from throwing; a null URL skips the news branch.
            boolean newsUrl = url != null && url.startsWith("opera-news:");
            if (!handled && newsUrl) {
                handled = handleOperaNewsUrl(url, tab);
            }

            if (!handled) {
                // isFeedNewsUrl only picks the branch; the final result is whatever handleFeedUrl
                // returns, which is true in most cases.
                handled = UrlUtils.isFeedNewsUrl(url);
                if (handled) {
                    handled = handleFeedUrl(url, tab);
                }
            }

            // Last resort: a resolved deep-link action runs immediately and claims the URL.
            if (!handled && !TextUtils.isEmpty(url)) {
                IntentRouter.Action deeplinkHandleAction = AppUtils.resolveDeeplinkHandler(url);
                if (deeplinkHandleAction != null) {
                    deeplinkHandleAction.execute();
                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * With no tab, or with the news feed disabled, returns true without acting, so the URL is
     * still kept from loading. The command is the last path segment, for example 'like' for a path
     * ending in /like.
     */
    private static boolean handleOperaNewsUrl(String url, BrowserTab tab) {
        if (tab == null || !FeedManager.isNewsFeedEnabled()) {
            return true;
        }

        String searchedQuery;
        String entryId;
        boolean handled = false;
        String[] pathSegments = UrlUtils.getPathSegments(url);
        // No segments means no command; false lets handleUrl try the feed and deep-link handlers
        // next.
        if(pathSegments.length < 1) {
            return false;
        }
        String command = pathSegments[pathSegments.length - 1];

        Uri uri = Uri.parse(url);
        String newsUrlProcessed = UrlUtils.getQueryParameterSafe(uri, "news_id");
        String entryIdProcessed = UrlUtils.getQueryParameterSafe(uri, "entry_id");
        String commentIdProcessed = UrlUtils.getQueryParameterSafe(uri, "comment_id");
        String commentRoot = UrlUtils.getQueryParameterSafe(uri, "root_id");
        String authorIdProcessed = UrlUtils.getQueryParameterSafe(uri, "user_id");
        String authorNameProcessed = UrlUtils.getQueryParameterSafe(uri, "user_name");
        // The article the tab shows, as the news feed opened it: its news id, entry id and address.
        TransitionData article = tab.getLoadInfo();
        String tabNewsId = article != null ? article.referrer : null;
        String tabEntryId = article != null ? article.articleId : null;
        String tabArticleUrl = article != null ? article.sourceUrl : null;

        // compose and reply post the edit operation with the raw query values, which may be null,
        // without comparing them to the tab's article.
        if("compose".equals(command) || "reply".equals(command)) {
            handled = true;
            EventBus.post(new StartCommentToolbarEditOperation(commentIdProcessed, commentRoot, authorIdProcessed, authorNameProcessed));

        } else if("like".equals(command) || "dislike".equals(command)) {
            handled = true;
            // like votes true, dislike votes false.
            boolean vote = "like".equals(command);

            searchedQuery = tabArticleUrl;
            // Votes apply only when the ids match the tab's current article and its address is
            // present; otherwise the URL is still claimed with no action.
            if (!TextUtils.isEmpty(newsUrlProcessed)
                    && !TextUtils.isEmpty(entryIdProcessed)
                    && !TextUtils.isEmpty(commentIdProcessed)
                    && !TextUtils.isEmpty(searchedQuery)
                    && newsUrlProcessed.equals(tabNewsId)
                    && entryIdProcessed.equals(tabEntryId)) {
                String articleId = entryIdProcessed;
                String pageUrl = newsUrlProcessed;
                String pageTitle = tab.getTitle();

                CommentQuery commentsData = new CommentQuery(pageUrl, articleId, pageTitle, searchedQuery);

                // A missing user_id becomes an empty author id, while the author name may stay
                // null; the comment text passed is empty.
                String safeAuthorId = authorIdProcessed == null ? "" : authorIdProcessed;
                CommentRef commentRef = new CommentRef(commentIdProcessed, articleId, pageUrl,
                        new CommentUser(safeAuthorId, authorNameProcessed,  null), "");

                CommentVoter likeDislikeObserver = new CommentVoter(commentsData, commentRef, null);
                likeDislikeObserver.vote(vote);
            }

        } else if("delete".equals(command)) {
            handled = true;

            searchedQuery = tabArticleUrl;
            // Same checks as voting: all three ids and the article address present, and news_id
            // and entry_id equal to the tab's current article.
            if (!TextUtils.isEmpty(newsUrlProcessed)
                    && !TextUtils.isEmpty(entryIdProcessed)
                    && !TextUtils.isEmpty(commentIdProcessed)
                    && !TextUtils.isEmpty(searchedQuery)
                    && newsUrlProcessed.equals(tabNewsId) && entryIdProcessed.equals(tabEntryId)) {

                entryId = entryIdProcessed;
                String pageUrl = newsUrlProcessed;
                String title = tab.getTitle();

                CommentQuery commentsData = new CommentQuery(pageUrl, entryId, title, searchedQuery);

                String safeAuthorId = authorIdProcessed == null ? "" : authorIdProcessed;
                CommentRef commentRef = new CommentRef(
                        commentIdProcessed,
                        entryId,
                        pageUrl,
                        new CommentUser(safeAuthorId, authorNameProcessed, null),
                        "");

                CommentDeleter deleteCommentObserver = new CommentDeleter(commentsData, commentRef, null);
                deleteCommentObserver.execute(1);
            }

        } else {
            // Every other command, known or not, shows all comments; unlike vote and delete,
            // comment_id is not required.
            handled = true;

            searchedQuery = tabArticleUrl;
            if (!TextUtils.isEmpty(newsUrlProcessed) && !TextUtils.isEmpty(entryIdProcessed) && !TextUtils.isEmpty(searchedQuery) && newsUrlProcessed.equals(tabNewsId) && entryIdProcessed.equals(tabEntryId)) {
                entryId = entryIdProcessed;
                String pageUrl = newsUrlProcessed;
                String title = tab.getTitle();
                CommentQuery commentQuery = new CommentQuery(pageUrl, entryId, title, searchedQuery);
                EventBus.post(new ShowAllCommentsOperation(commentQuery));
            }
        }
        // Every branch past the segment check sets handled, so this is always true here.
        return handled;
    }

    /**
     * Acts only when the tab exists and isDownloading() is true; returns false only for such a tab
     * when no path segments follow the prefix, and true in every other case, even when nothing
     * runs.
     */
    private static boolean handleFeedUrl(String url, BrowserTab tab) {
        if(tab != null && tab.isDownloading()) {
            // The path segments are read after the 12-character scheme prefix
            String[] pathSegments = UrlUtils.getPathSegments(url.substring(12));
            if(pathSegments.length < 1) {
                return false;
            }
            // Only a first segment of 'feedback' acts, and only when entry_id names an article the
            // feed manager finds.
            if("feedback".equals(pathSegments[0])) {
                Uri uri = Uri.parse(url);
                String entryId = UrlUtils.getQueryParameterSafe(uri, "entry_id");
                if(!TextUtils.isEmpty(entryId)) {
                    FeedManager newsFeedPresenter = AppServices.getSessionRegistry().getFeedManager();
                    NewsFeedItem item = newsFeedPresenter.findArticle(entryId);
                    if(item != null) {
                        // The command is the last segment, so a lone 'feedback' segment matches
                        // neither branch.
                        String command = pathSegments[pathSegments.length - 1];
                        if("like".equals(command)) {
                            String value = UrlUtils.getQueryParameterSafe(uri, "value");
                            if(!TextUtils.isEmpty(value)) {
                                NewsFeedItem.Reaction reaction = NewsFeedItem.Reaction.fromKey(value);
                                // An unknown reaction key gives null and is ignored; re-sending
                                // the current reaction is skipped, so the same like is not logged
                                // again.
                                if(reaction != null && item.reaction != reaction) {
                                    item.setReaction(reaction);
                                    newsFeedPresenter.statsTracker.addLikeEvent(item, reaction.key, true);
                                }
                            }
                        } else if ("negative_feedback".equals(command)) {
                            LikeOptionCallback likeFeedback = new LikeOptionCallback(
                                    newsFeedPresenter, item);
                            ReportAbuseCallback reportFeedback = new ReportAbuseCallback(
                                    newsFeedPresenter, item);

                            // The popup lists two options in this order: the like option, then the
                            // report-abuse option, each with its own callback.
                            List<NegativeFeedbackPopup.FeedbackItem> feedbackItems = new ArrayList<>();
                            feedbackItems.add(new LikeOption(item, likeFeedback));
                            feedbackItems.add(new ReportAbuseOption(item, reportFeedback));

                            SlideInPopup.SheetHolder negativeFeedbackPopup = NegativeFeedbackPopup.createPopup(feedbackItems);
                            EventBus.post(new ShowNegativeFeedbackPopupOperation(negativeFeedbackPopup));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Carries the negative-feedback popup that handleFeedUrl builds and posts on the EventBus.
     */
    public static class ShowNegativeFeedbackPopupOperation {
        public final SlideInPopup.SheetHolder popup;

        public ShowNegativeFeedbackPopupOperation(SlideInPopup.SheetHolder popup) {
            this.popup = popup;
        }
    }

    /**
     * @see {@link ProtocolsHandler#handleUrl(String, String, BrowserTab)}
     */
    public static boolean handleUrlWithCallback(String link, String referrer, boolean fromUserGesture, BrowserTab tab, OnResultCallback<String> callback) {
        // A null link returns false without calling the launcher, which receives the shared
        // urlHandlers and the caller's callback.
        return link != null && ExternalIntentLauncher.handleUrl(link, referrer, fromUserGesture, tab, callback, urlHandlers);
    }

}
