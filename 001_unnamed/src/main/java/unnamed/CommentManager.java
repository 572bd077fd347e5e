/*
 * Sends comment requests for the account held in currentAccount (listing latest, hot and reply
 * pages, message detail, posting, replying, voting, deleting, reporting and counting) and passes
 * an unread count on to registered listeners. Most methods first check
 * AppUtils2.shouldShowNewsFeed and then ask sessionManager for a session. The session callback,
 * often through a static helper, checks currentAccount, builds the URL with
 * requestFactory.newSessionRequest and buildUrl, and hands it to request.api.onItemAction with a
 * matching response handler. currentAccount is set through onValue and cleared through onReset,
 * after the constructor registers this object with eventBus. applyNumbers caches the latest counts
 * in latestNumbers and notifies listeners, addListener replays that cache to late listeners, and
 * clearNumbers resets everything to zero.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentManager implements AccountListener {
    /**
     * Five minutes, 300000 ms; fetchMessageDetail switches pollTimer to this interval.
     */
    public static final long SHORT_INTERVAL = TimeUnit.MINUTES.toMillis(5L);
    /**
     * Thirty minutes, 1800000 ms; this is the interval pollTimer starts with.
     */
    public static final long LONG_INTERVAL = TimeUnit.MINUTES.toMillis(30L);
    /**
     * Count listeners, in a set from BuilderUtil.newWeakSet; notifying loops iterate over an
     * ArrayList copy so a listener that changes the set during onCountChanged cannot disturb the
     * loop.
     */
    public final Set<CommentCountListener> listeners = BuilderUtil.newWeakSet();
    /**
     * In this class the set is only read, as a snapshot, through getCommentListeners.
     */
    public final Set<CommentItem> commentListeners = BuilderUtil.newWeakSet();
    /**
     * The last counts accepted by applyNumbers. clearNumbers sets it back to null, and addListener
     * uses it to bring a newly added listener up to date.
     */
    public BooleanIntHolder latestNumbers;
    /**
     * Supplies the AdUnitInfo session through requestSession callbacks before each session-based
     * request.
     */
    public FeedTokenConsumer sessionManager;
    public final DeviceIdLoader eventBus;
    public final NewsRequestFactory requestFactory;
    /**
     * Null until onValue delivers an account and again after onReset; every request path checks it
     * at send time and reports failure, or does nothing, while it is null.
     */
    public FeedSource currentAccount;
    public final PollTimer pollTimer;
    
    public CommentManager(FeedTokenConsumer sessionManager, DeviceIdLoader eventBus, ArticleFeedPresenter presenter, NewsRequestFactory requestFactory) {
        this.sessionManager = sessionManager;
        this.eventBus = eventBus;
        this.requestFactory = requestFactory;
        // The timer receives this manager and starts at LONG_INTERVAL; fetchMessageDetail later
        // shortens it.
        pollTimer = new PollTimer(this, presenter, LONG_INTERVAL);
        // Registering here lets onValue deliver the account that the request methods need.
        this.eventBus.addListener(this);
    }

    /**
     * Requests a page of latest comments with num and reply_num. When the session request fails,
     * fetch still runs with a null session instead of reporting the error, unlike fetchReplies.
     */
    public void fetchLatestComments(LoadCallback onResult, CommentQuery commentQuery, String startId, int numComments, int numReplies) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            onResult.onError(null);
        } else
            this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

                @Override
                public void onSuccess(AdUnitInfo session) {
                    this.fetch(session);
                }

                @Override
                public void onError(Exception e) {
                    this.fetch(null);
                }

                public final void fetch(AdUnitInfo session) {
                    // The account is read when the session arrives, not when the method is called,
                    // so an onReset in between ends in onError(null).
                    if (CommentManager.this.currentAccount == null) {
                        onResult.onError(null);
                        return;
                    }
                    ApiRequestBuilder request = CommentManager.this.requestFactory.newSessionRequest(CommentManager.this.currentAccount);
                    // With numComments 20 and numReplies 3, "num=20" and "reply_num=3" are
                    // appended after whatever buildUrl puts in the URL.
                    Uri.Builder builder = request.buildUrl("v1/comment/latest", commentQuery, session).appendQueryParameter("num", String.valueOf(numComments)).appendQueryParameter("reply_num", String.valueOf(numReplies));
                    // start_id is added only when startId is neither null nor empty, so a missing
                    // cursor leaves the parameter out entirely.
                    if (!TextUtils.isEmpty(startId)) {
                        builder.appendQueryParameter("start_id", startId);
                    }
                    request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString()), new ApiResponseHandler(request, onResult));
                }
            });
    }

    /**
     * Same flow as fetchLatestComments against v1/comment/hot, but without a start_id cursor.
     */
    public void fetchHotComments(LoadCallback onResult, CommentQuery commentQuery, int numComments, int numReplies) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            onResult.onError(null);
        } else
            this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

                @Override
                public void onSuccess(AdUnitInfo session) {
                    this.fetch(session);
                }

                @Override
                public void onError(Exception e) {
                    this.fetch(null);
                }

                public final void fetch(AdUnitInfo session) {
                    if (CommentManager.this.currentAccount == null) {
                        onResult.onError(null);
                        return;
                    }
                    ApiRequestBuilder request = CommentManager.this.requestFactory.newSessionRequest(CommentManager.this.currentAccount);
                    Uri.Builder builder = request.buildUrl("v1/comment/hot", commentQuery, session).appendQueryParameter("num", String.valueOf(numComments)).appendQueryParameter("reply_num", String.valueOf(numReplies));
                    request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString()), new ApiResponseHandler(request, onResult));
                }
            });
    }

    /**
     * Unlike the comment-list fetches, a failed session is reported to onResult with its exception
     * and no request is sent.
     */
    public void fetchReplies(LoadCallback onResult, CommentQuery commentQuery, String mode, String parentId, String startId, int numReplies) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            onResult.onError(null);
            return;
        }
        FeedTokenConsumer.SessionCallback sessionCallback = new FeedTokenConsumer.SessionCallback() {

            @Override
            public void onSuccess(AdUnitInfo session) {
                CommentManager.loadReplies(CommentManager.this, onResult, commentQuery, mode, parentId, startId, numReplies, session);
            }

            @Override
            public void onError(Exception e) {
                onResult.onError(e);
            }
        };
        this.sessionManager.requestSession(sessionCallback);
    }

    public static void loadReplies(CommentManager manager, LoadCallback onResult, CommentQuery commentQuery, String mode, String parentId, String startId, int numReplies, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount == null) {
            onResult.onError(null);
            return;
        }
        ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
        // "hot".equals(mode) also accepts a null mode: "hot" selects hot_replies, and any other
        // value, null included, selects latest_replies. The parentId is sent as root_id.
        Uri.Builder builder = request.buildUrl("hot".equals(mode) ? "v1/comment/hot_replies" : "v1/comment/latest_replies", commentQuery, session).appendQueryParameter("root_id", parentId).appendQueryParameter("num", String.valueOf(numReplies));
        if (!TextUtils.isEmpty(startId)) {
            builder.appendQueryParameter("start_id", startId);
        }
        request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString()), new ApiResponseHandler(request, onResult));
    }

    /**
     * Opening the message detail zeroes the unread counts and shortens polling before the detail
     * is requested.
     */
    public void fetchMessageDetail(MessageDetailCallback onResult, String startId, int numReplies) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            onResult.onPageRefreshed();
            return;
        }
        // Cleared before the session request, so listeners drop to zero even if the detail load
        // later fails.
        clearNumbers();
        // Switch polling to the short interval and reschedule it.
        PollTimer pollTimer = this.pollTimer;
        pollTimer.interval = SHORT_INTERVAL;
        Runnable pollTask = pollTimer.refreshTask;
        // Removing the pending run before posting again leaves at most one scheduled refreshTask,
        // now using the new interval.
        MainThreadUtils.mainHandler.removeCallbacks(pollTask);
        // An inactive timer only keeps the new interval; nothing is posted until it becomes
        // active.
        if (pollTimer.active) {
            MainThreadUtils.postDelayed(pollTimer.refreshTask, pollTimer.interval);
        }
        FeedTokenConsumer.SessionCallback sessionCallback = new FeedTokenConsumer.SessionCallback() {

            @Override
            public void onSuccess(AdUnitInfo session) {
                CommentManager.loadMessageDetail(CommentManager.this, onResult, startId, numReplies, session);
            }

            @Override
            public void onError(Exception e) {
                onResult.onPageRefreshed();
            }
        };
        this.sessionManager.requestSession(sessionCallback);
    }

    public static void loadMessageDetail(CommentManager manager, MessageDetailCallback onResult, String startId, int numReplies, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount == null) {
            onResult.onPageRefreshed();
            return;
        }
        ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
        // A null CommentQuery is passed because the message detail does not belong to a single
        // article.
        Uri.Builder builder = request.buildUrl("v1/comment/msg_detail", null, session).appendQueryParameter("num", String.valueOf(numReplies));
        if (!TextUtils.isEmpty(startId)) {
            builder.appendQueryParameter("start_id", startId);
        }
        request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString()), new MessageDetailResponseHandler(request, onResult));
    }

    /**
     * Failure is reported as onFlaggedResult(false, comment); the Runnable passed as the second
     * argument of requestSession reports onResult(comment), and sessionManager decides when it
     * runs.
     */
    public void deleteComment(CommentActionCallback onResult, CommentQuery commentQuery, CommentRef comment) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            onResult.onFlaggedResult(false, comment);
        } else
            this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

                @Override
                public void onSuccess(AdUnitInfo session) {
                    CommentManager.deleteComment(CommentManager.this, onResult, commentQuery, comment, session);
                }

                @Override
                public void onError(Exception e) {
                    onResult.onFlaggedResult(false, comment);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Reports the comment itself as the result; this callback is run by
                    // sessionManager, not by the delete request.
                    onResult.onResult(comment);
                }
            });
    }

    /**
     * isUpvote is carried into voteComment's static helper, where it selects act=like or
     * act=dislike.
     */
    public void voteComment(CommentActionCallback onResult, CommentQuery commentQuery, CommentRef comment, boolean isUpvote) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            onResult.onFlaggedResult(false, comment);
        } else
            this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

                @Override
                public void onSuccess(AdUnitInfo session) {
                    CommentManager.voteComment(CommentManager.this, onResult, commentQuery, comment, isUpvote, session);
                }

                @Override
                public void onError(Exception e) {
                    onResult.onFlaggedResult(false, comment);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onResult.onResult(comment);
                }
            });
    }

    /**
     * content becomes the JSON request body, and articleUrl is handed back unchanged in onSuccess.
     */
    public void postComment(PostCallback callback, CommentQuery commentQuery, String content, String articleUrl) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            callback.onFailure();
        } else
            this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

                @Override
                public void onSuccess(AdUnitInfo session) {
                    CommentManager.sendComment(CommentManager.this, callback, commentQuery, content, articleUrl, session);
                }

                @Override
                public void onError(Exception e) {
                    callback.onFailure();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // This path reports success with Payload.createFake() instead of the session's
                    // details.
                    callback.onSuccess(articleUrl, Payload.createFake());
                }
            });
    }

    /**
     * parentId, rootId and replyToId are sent as parent_id, root_id and parent_user_id; otherwise
     * the flow is the same as postComment.
     */
    public void postReply(PostCallback callback, CommentQuery commentQuery, String parentId, String rootId, String replyToId, String content, String articleUrl) {
        if (!AppUtils2.shouldShowNewsFeed()) {
            callback.onFailure();
        } else
            this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

                @Override
                public void onSuccess(AdUnitInfo session) {
                    CommentManager.sendReply(CommentManager.this, callback, commentQuery, parentId, rootId, replyToId, content, articleUrl, session);
                }

                @Override
                public void onError(Exception e) {
                    callback.onFailure();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(articleUrl, Payload.createFake());
                }
            });
    }

    /**
     * No session is requested here, and the request is built directly from currentAccount. postMsg
     * is sent as the JSON body, and the ids go into the query as nid, eid, cid, comment_user_id
     * and type.
     */
    public void reportComment(ApiRequestBuilder.ReportCallback reportCallback, String newsId, String entryId, String commentId, String userId, String reason, String postMsg) {
        if (!AppUtils2.shouldShowNewsFeed() || this.currentAccount == null) {
            reportCallback.onResult(ApiRequestBuilder.ReportResult.FAILED);
            return;
        }
        ApiRequestBuilder request = this.requestFactory.newSessionRequest(this.currentAccount);
        Uri.Builder builder = request.newUriBuilder();
        // appendEncodedPath keeps the "/" characters as path separators, while
        // Uri.Builder.appendPath would encode them as %2F.
        builder.appendEncodedPath("v1/comment/report");
        builder.appendQueryParameter("nid", newsId).appendQueryParameter("eid", entryId).appendQueryParameter("cid", commentId).appendQueryParameter("comment_user_id", userId).appendQueryParameter("type", reason);
        request.api.onItemAction(new JsonRequest(builder.build().toString(), "application/json", postMsg), new ReportResponseHandler(request, reportCallback));
    }

    /**
     * Posts a body such as {"news":[...]} with one entry built from query.newsId and
     * query.entryId, without asking for a session.
     */
    public void fetchCommentCount(CountCallback onResult, CommentQuery query) {
        if (!AppUtils2.shouldShowNewsFeed() || this.currentAccount == null) {
            onResult.onFailure();
            return;
        }
        ApiRequestBuilder request = this.requestFactory.newSessionRequest(this.currentAccount);
        Uri.Builder builder = request.newUriBuilder();
        builder.appendEncodedPath("v1/comment/num");
        // A one-element list, serialized in the loop below through NewsEntryRef.toJson into the
        // "news" array.
        List<NewsEntryRef> newsEntries = Collections.singletonList(new NewsEntryRef(query.newsId, query.entryId));
        try {
            String url = builder.build().toString();
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (NewsEntryRef entry : newsEntries) {
                array.put(entry.toJson());
            }
            object.put("news", array);
            JsonRequest httpRequest = new JsonRequest(url, "application/json", object.toString());
            request.api.onItemAction(httpRequest, new CommentCountResponseHandler(request, onResult));
        } catch (JSONException e) {
        }
    }

    /**
     * A failed session is ignored here; a successful one leads to loadMessages.
     */
    public void refreshMessages() {
        if (!AppUtils2.shouldShowNewsFeed()) {
            return;
        }
        this.sessionManager.requestSession(new FeedTokenConsumer.SessionCallback() {

            @Override
            public void onSuccess(AdUnitInfo session) {
                CommentManager.loadMessages(CommentManager.this, session);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Only listeners whose count is not already 0 are notified, each with onCountChanged(false,
     * 0).
     */
    public void clearNumbers() {
        this.latestNumbers = null;
        for (CommentCountListener listener : new ArrayList<>(this.listeners)) {
            if (listener.count != 0) {
                listener.count = 0;
                listener.onCountChanged(false, 0);
            }
        }
    }

    /**
     * Static entry point that lets code outside this class reach applyNumbers.
     */
    public static void forwardNumbers(CommentManager manager, BooleanIntHolder numbers) {
        manager.applyNumbers(numbers);
    }

    /**
     * Set.add returns false for a listener that is already registered, so only a newly added
     * listener is synced. For example, a count of 0 and a latest level of 4 sets count to 4 and
     * calls onCountChanged(enabled, 4).
     */
    public void addListener(CommentCountListener listener) {
        if (this.listeners.add(listener) && this.latestNumbers != null) {
            int shownCount = listener.count;
            int latestCount = this.latestNumbers.level;
            if (shownCount != latestCount) {
                listener.count = latestCount;
                listener.onCountChanged(this.latestNumbers.enabled, latestCount);
            }
        }
    }

    /**
     * Returns an unmodifiable copy, so later changes to the set do not show through it.
     */
    public List<CommentItem> getCommentListeners() {
        return Collections.unmodifiableList(new ArrayList<>(this.commentListeners));
    }

    /**
     * Does nothing when no account is set; otherwise the response goes through
     * NotificationJsonHandler to a MessageCountCallback built for this manager.
     */
    public static void loadMessages(CommentManager manager, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount != null) {
            ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
            MessageCountCallback listener = new MessageCountCallback(manager);
            Uri.Builder builder = request.buildUrl("v1/comment/message", null, session);
            request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString()), new NotificationJsonHandler(request, listener));
        }
    }

    /**
     * Ignored unless AppUtils2.isAccountReady and shouldShowNewsFeed both hold. If a listener
     * shows 2 and numbers.level is 5, its count becomes 5 and it receives
     * onCountChanged(numbers.enabled, 5); a listener already showing 5 is skipped.
     */
    public final void applyNumbers(BooleanIntHolder numbers) {
        if (AppUtils2.isAccountReady() && AppUtils2.shouldShowNewsFeed()) {
            this.latestNumbers = numbers;
            for (CommentCountListener listener : new ArrayList<>(this.listeners)) {
                int shownCount = listener.count;
                int latestCount = numbers.level;
                if (shownCount != latestCount) {
                    listener.count = latestCount;
                    listener.onCountChanged(numbers.enabled, latestCount);
                }
            }
        }
    }

    /**
     * onSuccess is called before the request is sent; PostCommentResponseHandler receives the
     * callback and session to handle the server's reply.
     */
    public static void sendComment(CommentManager manager, PostCallback callback, CommentQuery commentQuery, String content, String articleUrl, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount == null) {
            callback.onFailure();
            return;
        }
        ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
        Uri.Builder builder = request.buildUrl("v1/comment/post", commentQuery, session);
        // The comment shows as it goes out (articleUrl is the text as typed), under the posting user.
        callback.onSuccess(articleUrl, session.details);
        request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString(), "application/json", content), new PostCommentResponseHandler(request, callback, session));
    }

    public static void sendReply(CommentManager manager, PostCallback callback, CommentQuery commentQuery, String parentId, String rootId, String replyToId, String content, String articleUrl, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount == null) {
            callback.onFailure();
            return;
        }
        ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
        Uri.Builder builder = request.buildUrl("v1/comment/post", commentQuery, session).appendQueryParameter("parent_id", parentId).appendQueryParameter("root_id", rootId).appendQueryParameter("parent_user_id", replyToId);
        // As in sendComment, success is reported with session.details before the reply is sent.
        callback.onSuccess(articleUrl, session.details);
        request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString(), "application/json", content), new PostCommentResponseHandler(request, callback, session));
    }

    public static void voteComment(CommentManager manager, CommentActionCallback onResult, CommentQuery commentQuery, CommentRef comment, boolean isUpvote, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount == null) {
            onResult.onFlaggedResult(false, comment);
            return;
        }
        ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
        Uri.Builder builder = request.buildUrl("v1/comment/like", commentQuery, session);
        // isUpvote true sends act=like and false sends act=dislike, together with the comment's id
        // as cid.
        builder.appendQueryParameter("act", isUpvote ? "like" : "dislike").appendQueryParameter("cid", comment.id);
        // The vote is sent with an empty JSON body, since everything it needs is in the query
        // string.
        request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, builder.build().toString(), "application/json", ""), new VoteResponseHandler(request, onResult, comment));
    }

    public static void deleteComment(CommentManager manager, CommentActionCallback onResult, CommentQuery commentQuery, CommentRef comment, AdUnitInfo session) {
        FeedSource currentAccount = manager.currentAccount;
        if (currentAccount == null) {
            onResult.onFlaggedResult(false, comment);
            return;
        }
        ApiRequestBuilder request = manager.requestFactory.newSessionRequest(currentAccount);
        // Sent with the DELETE method and no body; the comment id goes in the query as cid.
        request.api.onItemAction(new ApiRequestBuilder.ApiRequestSpec(session, request.buildUrl("v1/comment/del", commentQuery, session).appendQueryParameter("cid", comment.id).build().toString(), HttpClient.RequestConfig.HttpMethod.DELETE, null, null), new DeleteResponseHandler(request, onResult, comment));
    }

    @Override
    public void onValue(Object value) {
        // The delivered value must be a FeedSource, otherwise the cast throws ClassCastException.
        this.currentAccount = (FeedSource) value;
    }

    @Override
    public void onReset() {
        this.currentAccount = null;
        // Registers again with eventBus, as the constructor does, after the account has been
        // cleared.
        this.eventBus.addListener(this);
    }
}
