/*
 * Central hub of the news feed: its constructor builds the loaders, stores and stats logger around
 * one shared request factory, then registers an inner handler on the event bus. Bus events and
 * direct UI calls look an article up through findArticle, which scans the pinned related articles
 * before the per-spec streams, and then record clicks, shares, impressions, dislikes and playback
 * in the stats logger. Streams are created lazily per feed spec and attached to the logger once,
 * when first made. onResume, onFinish and onProgress resume, pause and flush the logger's timers,
 * its pending keys and the token consumer's accounts. Tab subscriptions are read through a config
 * source over the pager source and written back through the feed storage and prefs.
 */
package unnamed;

import android.app.RemoteAction;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.opera.android.ShareDialog;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.ArticlePageTapToSeeAllEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabPageDataEvent;
import com.opera.android.browser.webview.BrowserTapToFullEvent;
import com.opera.android.browser.webview.ReaderModeSwitchEvent;
import com.opera.android.news.newsfeed.Accounts;
import com.opera.android.news.newsfeed.EnableCommentsConfigChangedEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleClickEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleDurationEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleImpressionEvent;
import com.opera.android.news.newsfeed.NewsFeedRequestEvent;
import com.opera.android.news.newsfeed.NewsFeedUidChangedEvent;
import com.opera.android.startpage.events.NewsFeedCategoryChangedEvent;
import com.opera.android.startpage.events.NewsFeedCategorySetEvent;
import com.opera.android.startpage.video.views.VideoFragment;
import com.opera.android.sync.SyncStatusEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes news feed events to the shared stats logger, keeps one stream per feed key and wires the
 * loaders together. Most logging is deduplicated by article entry id through the logger's id sets,
 * so an event is queued at most once per article until the uid changes.
 */
public class FeedManager extends CookieBasedStore {
    /**
     * Registered on the bus by the constructor; the private constructor keeps any other class from
     * making a second instance, so each event is handled once per manager.
     */
    public class NewsFeedEventHandler {
        private NewsFeedEventHandler() {
        }

        @Timed
        public void onShareUrl(ShareDialog.ShareUrlEvent event) {
            // TextUtils.isEmpty covers both null and "", so no lookup is made without a url.
            if (TextUtils.isEmpty(event.url)) {
                return;
            }
            NewsFeedItem item = findArticle(event.url);
            if (item != null) {
                final NewsFeedEventLogger tracker = statsTracker;
                // Set.add returns false when the entry id is already present, so a second share of
                // the same article queues nothing until onUidChanged clears the set.
                if (tracker.reportedShareIds.add(item.info.newsEntryId)) {
                    // Video articles are queued on the video event list and all other items on the
                    // general list; the same split is used for impressions and dislikes.
                    if (item instanceof VideoArticle) {
                        tracker.enqueue(tracker.videoEvents,
                                new NewsFeedEventLogger.ShareTapEvent(item));
                    } else {
                        tracker.enqueue(tracker.events,
                                new NewsFeedEventLogger.ShareTapEvent(item));
                    }
                }
            }
        }

        @Timed
        public void onArticlePageTapToSeeAll(ArticlePageTapToSeeAllEvent event) {
            String url = event.tab.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            } else {
                NewsFeedItem article = findArticle(url);
                if (article != null) {
                    final NewsFeedEventLogger tracker = statsTracker;
                    // seeAllIds deduplicates in the same way: one see-all event per entry id until
                    // the uid changes.
                    if (tracker.seeAllIds.add(article.info.newsEntryId)) {
                        tracker.enqueue(tracker.events,
                                new NewsFeedEventLogger.SeeAllClickEvent(article));
                    }
                }
            }
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            // Private-mode tabs and tabs not showing a feed article are ignored here and in
            // onTabPageData, so no click or stay is logged for them.
            if (event.tab.getMode() == Browser.Mode.Private
                    || !event.tab.isNewsFeedArticle()) {
                return;
            }

            String url = event.tab.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            NewsFeedItem article = findArticle(url);
            if (article != null) {
                // The click is tagged with the category last set by a NewsFeedCategorySetEvent,
                // which is "" until the first such event.
                statsTracker.addArticleClick(article, FeedManager.this.category);
            }
        }

        @Timed
        public void onTabPageData(TabPageDataEvent event) {
            if (event.tab.getMode() == Browser.Mode.Private
                    || !event.tab.isNewsFeedArticle()) {
                return;
            }

            String url = event.tab.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            NewsFeedItem article = findArticle(url);
            if (article != null) {
                // The duration event is posted for every matched page-data event, before the dedup
                // check below, so it still fires when the stay event for this article was already
                // queued.
                EventBus.post(new NewsFeedArticleDurationEvent(event.endTime));
                final NewsFeedEventLogger tracker = statsTracker;
                // Millisecond times become whole seconds by integer division, e.g. 12999 ms gives
                // 12.
                final long startSeconds = event.startTime / 1000L;
                final long endSeconds = event.endTime / 1000L;
                // progress arrives as a percentage and is turned into a fraction clamped to 0..1,
                // e.g. 42 gives 0.42, 150 gives 1.0 and -5 gives 0.0.
                final float progress = DeviceUtils.clampFloat(event.progress / 100.0F, 0.0F, 1.0F);
                // Only the first stay per entry id is queued, so later visits to the same article
                // keep the first start, end and progress.
                if (tracker.reportedStayIds.add(article.info.newsEntryId)) {
                    tracker.enqueue(tracker.events,
                            new NewsFeedEventLogger.StayEvent(article, startSeconds, endSeconds, progress));
                }
            }
        }

        @Timed
        public void onBrowserTapToFull(BrowserTapToFullEvent event) {
            NewsFeedItem article = findArticle(event.url);
            if (article != null) {
                final NewsFeedEventLogger tracker = statsTracker;
                // One tap-to-full event per entry id until the uid changes.
                if (tracker.tapToFullIds.add(article.info.newsEntryId)) {
                    tracker.enqueue(tracker.events,
                            new NewsFeedEventLogger.TapToFullEvent(article));
                }
            }
        }

        @Timed
        public void onReaderModeSwitch(ReaderModeSwitchEvent event) {
            NewsFeedItem article = findArticle(event.url);
            if (article != null) {
                // Unlike the handlers above, no dedup set is checked here; the enabled flag is
                // passed on as is.
                statsTracker.addReaderModeToggle(article, event.enabled);
            }
        }

        @Timed
        public void onRequest(NewsFeedRequestEvent event) {
            refresher.onRequestEvent(event);
        }

        @Timed
        public void onUidChanged(NewsFeedUidChangedEvent event) {
            // A new uid starts a fresh reporting scope: every per-article id set is emptied so all
            // clicks, shares, stays, impressions, dislikes and the rest are reported again for the
            // new user.
            final NewsFeedEventLogger tracker = statsTracker;
            tracker.reportedClickIds.clear();
            tracker.reportedShareIds.clear();
            tracker.reportedStayIds.clear();
            tracker.pausedIds.clear();
            tracker.playbackIds.clear();
            tracker.fullscreenIds.clear();
            tracker.pendingRemovalIds.clear();
            tracker.reportedImpressionIds.clear();
            tracker.ackImpressionIds.clear();
            tracker.dislikeIds.clear();
            tracker.feedbackIds.clear();
            tracker.readerModeIds.clear();
            tracker.pendingKeys.clear();
            tracker.seeAllIds.clear();
            // The impression tracker's shown, queued and entry collections are cleared too, so
            // onUpdate and onClipImpression treat every item as unseen; the logger reset and daily
            // timer reset come after all sets are empty.
            final ImpressionTracker impressions = tracker.impressionTracker;
            impressions.shown.clear();
            impressions.queued.clear();
            impressions.entries.clear();
            tracker.tapToFullIds.clear();
            tracker.reset();
            tracker.dailyTimer.reset(true);
        }

        @Timed
        public void onCategoryChanged(NewsFeedCategoryChangedEvent event) {
            // Choosing the last located city as category records that it was selected, which makes
            // isLoaded return false for that city from then on.
            if (event.category.equals(prefs.getLastLocatedLocalNewsCity())) {
                prefs.setEverSelectedLastLocated(true);
            }
        }

        @Timed
        public void onCategorySet(NewsFeedCategorySetEvent event) {
            category = event.category;
        }

        @Timed
        public void onSyncStatus(SyncStatusEvent event) {
            // When the push store reports sync as inactive, every stored news message row is
            // deleted, since a null selection matches all rows of the content URI.
            if (!AppServices.getPushStore().isSyncActive()) {
                context.getContentResolver().delete(NewsMessageColumns.CONTENT_URI, null, null);
            }
        }
    }

    /**
     * Pins each NewsFeedItem of a related-articles result into pinnedArticles before forwarding
     * the event, so findArticle can resolve urls of articles that are in no stream.
     */
    public class ArticleListWrapper implements ArticleListener {
        public final ArticleListener listener;

        public ArticleListWrapper(ArticleListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadFailed() {
            listener.onLoadFailed();
        }

        @Override
        public void onLoaded(RelatedArticlesEvent event) {
            // event.items is iterated without a null check, while moreItems may be null and is
            // skipped then.
            for (Article article : event.items) {
                if (article instanceof NewsFeedItem) {
                    pinnedArticles.add((NewsFeedItem) article);
                }
            }

            List<Article> moreItems = event.moreItems;
            if (moreItems != null) {
                for (Article article : moreItems) {
                    if (article instanceof NewsFeedItem) {
                        pinnedArticles.add((NewsFeedItem) article);
                    }
                }
            }

            // The wrapped listener runs after pinning, so lookups it triggers already see the new
            // items; failures are forwarded without pinning anything.
            listener.onLoaded(event);
        }
    }

    /**
     * Streams are keyed by the spec's equals and hashCode; attachSource runs only when a list is
     * first created, so each stream is attached to the logger once.
     */
    public ArticleList getOrCreateStream(NewsTabFeedSpec account) {
        ArticleList articleList = streams.get(account);
        if (articleList == null) {
            articleList = new ArticleList(context, account);
            streams.put(account, articleList);
            statsTracker.attachSource(articleList);
        }

        return articleList;
    }

    public final NewsFeedStore prefs;
    public final LocalNewsUserUpdater channelProvider;
    public final PagerSource pagerSource;
    public final ValueLoader<NewsData> channelListeners;
    public final RelatedVideosLoader relatedArticles;
    public final Resizer resizer;
    public final RemoteActions remoteActions;
    public final FeedStorage storage;
    public final UserInfoSource loader;
    public final DeviceIdLoader fetcher;
    public final PullSpinnerController refresher;
    public final FeedTokenConsumer accountManager;
    public final LatestValueTracker likeManager;
    public final NewsFeedEventLogger statsTracker;
    public final ChannelRepository syncTasks;
    public final ArticleFeedPresenter feedbackManager;
    public final PendingSectionHolder sessionState;
    public final CommentManager actionHandler;
    /**
     * One ArticleList per feed spec, filled by getOrCreateStream and scanned by findArticle after
     * the pinned articles.
     */
    public final Map<NewsTabFeedSpec, ArticleList> streams;
    /**
     * Items pinned by ArticleListWrapper; findArticle checks these first.
     */
    public final Set<NewsFeedItem> pinnedArticles;
    public final ArticleStateStore stateStore = new ArticleStateStore();
    /**
     * Current feed category, replaced by onCategorySet and read when clicks and impressions are
     * logged.
     */
    public String category = "";
    /**
     * Cache limit of 2 * 1024 * 1024 = 2097152 bytes; its execute method is handed to the feed
     * storage and the feed presenter as their executor.
     */
    public final DiskCache newsfeedCache =
            new DiskCache("newsfeed", 2L * 1024 * 1024);

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so the request factory is built from the cookie handler the base class holds then and is
     * ready for every collaborator created below.
     */
    public final NewsRequestFactory feedConfig =
            new NewsRequestFactory(cookieHandler);

    /**
     * Runs only for the versions matched below while the active source is Discover, then drops the
     * stored hosts and user id once they match the fixed service host.
     */
    public static void clearLegacyUserId(Context context) {
        final String appVersion = LeanplumManager.getSettingsManager().versionName;

        // The 29.0.2254. branch compares strings lexicographically, not numerically: "29.0.2254.2"
        // counts as at or above "29.0.2254.119972" because '2' sorts after '1'; the 30.x branch
        // needs an exact match.
        final boolean updateIncludesNewUserIdInvalidation =
                !TextUtils.isEmpty(appVersion)
                        && (appVersion.startsWith("29.0.2254.") && appVersion.compareTo("29.0.2254.119972") >= 0
                        || appVersion.equals("30.0.2254.120663"));

        if (updateIncludesNewUserIdInvalidation
                && LeanplumManager.getPushTracker().getActiveSource() == FeedMode.Discover) {
            final NewsFeedStore newsFeedPrefs = new NewsFeedStore(context);
            final NewsHosts newsHosts = newsFeedPrefs.getHosts();
            // Hosts are cleared only when they came from the hosts service and the primary url
            // equals that exact string; hosts set any other way are kept.
            if (newsHosts != null
                    && newsHosts.urlSource
                    == NewsHosts.HostsOrigin.NEWSFEED_HOSTS_SERVICE
                    && newsHosts.primaryUrl.toString().equals(
                    "https://feed.service.example/")) {
                newsFeedPrefs.setHosts(null);
                // Putting a null string removes the user_id key from the newsfeed preferences.
                AppServices.getPreferences(PrefCategory.NEWSFEED).edit()
                        .putString("user_id", null).apply();
            }
        }
    }

    /**
     * A null selection deletes every row under the news message content URI.
     */
    public static void deleteStoredArticles(final FeedManager newsFeedManager) {
        newsFeedManager.context
                .getContentResolver()
                .delete(NewsMessageColumns.CONTENT_URI, null, null);
    }

    /**
     * True only when userId is non-empty, equals the last located city value and is not in the
     * prompted list; a null prompted list counts as empty. With last value "a" and prompted ["a"],
     * "a" gives false.
     */
    public final boolean isCurrentUser(final String userId) {
        final String lastKnownUserId = prefs.getLastLocatedLocalNewsCity();
        final List<String> promptedUserIds =
                prefs.getPromptedLocalNewsCities();
        return !TextUtils.isEmpty(userId)
                && TextUtils.equals(userId, lastKnownUserId)
                && (promptedUserIds == null || !promptedUserIds.contains(userId));
    }

    /**
     * Static form used by CityLookupCallback to re-check the user when a city result arrives.
     */
    public static boolean isCurrentUserId(final FeedManager newsFeedManager, final String userId) {
        return newsFeedManager.isCurrentUser(userId);
    }

    /**
     * The pager pulls pages through the shared device id loader and a ChannelFeedSource for this
     * spec, and the loader writes into the spec's stream, creating and attaching it on first use.
     */
    @Override
    public FeedLoader<? extends ArticleOpenTypes> createLoader(
            final FeedSpec spec) {
        // Any spec that is not a NewsTabFeedSpec gets no loader.
        if (!(spec instanceof NewsTabFeedSpec)) {
            return null;
        }
        final NewsTabFeedSpec account = (NewsTabFeedSpec) spec;
        final FeedPager feedSource = new FeedPager<>(fetcher,
                new ChannelFeedSource(feedConfig, account));
        return new FeedLoader<>(feedSource, listener, getOrCreateStream(account));
    }

    public static UserIdentity getFeedPrefs() {
        return NewsFeedStore.getUser();
    }

    /**
     * Falls back to a fixed default host when the store has no article detail host; otherwise the
     * stored value is passed through DeviceUtils.getHost2.
     */
    public static String getApiHost() {
        final String host = NewsFeedStore.getArticleDetailHost();
        if (host == null) {
            return "feed.service.example";
        }
        return DeviceUtils.getHost2(host);
    }

    @Override
    public String getName() {
        return "NewsFeed";
    }

    public static boolean isNewsFeedEnabled() {
        return NewsFeedStore.isCommentsEnabled();
    }

    public static boolean isSyncEnabled() {
        return NewsFeedStore.isNewsBarEnabled();
    }

    /**
     * Logs session time, starts an upload of pending refresher events if any, resets the session
     * timer and releases the token consumer's accounts.
     */
    @Override
    public void onProgress(long delta, long total) {
        statsTracker.logSessionTime(delta, total);

        final PullSpinnerController pendingRefresher = refresher;
        if (pendingRefresher.pendingCount > 0) {
            // Queued handler messages of code 2 are removed before an uploader is started with the
            // pending count read at this moment.
            pendingRefresher.handler.removeMessages(2);
            pendingRefresher.new EventsUploader(pendingRefresher.pendingCount)
                    .executeOnExecutor(AppServices.getExecutors().background);
        }
        pendingRefresher.sessionTimer.reset(true);
        final FeedTokenConsumer consumer = accountManager;
        final Accounts accounts = consumer.accounts;
        if (accounts != null) {
            // Accounts are destroyed and set to null, so the null checks in onFinish and onResume
            // skip them until a new instance is assigned.
            accounts.destroy();
            consumer.accounts = null;
        }
        // Any pending token request is dropped along with the accounts.
        consumer.pendingRequest = null;
    }

    public String getThumbnailUrl(final Uri uri, final int size, final int outputSize) {
        return resizer.getResizedUrl(uri, size, outputSize);
    }

    public void handleArticleAction(final RemoteAction action) {
        remoteActions.handle(action);
    }

    /**
     * Marks the article IGNORE and, when asked, removes it from its stream; an article already
     * IGNORE returns at once, so repeated calls change nothing.
     */
    public final void removeArticleFromStream(final ArticleGroup cityArticleList,
                                              final NewsFeedItem article, final boolean removeFromStreams) {
        if (article.reaction == NewsFeedItem.Reaction.IGNORE) {
            return;
        }
        article.setReaction(NewsFeedItem.Reaction.IGNORE);
        // With removeFromStreams false only the reaction changes and no list is touched.
        if (!removeFromStreams) {
            return;
        }

        // With a group, the article is removed from the matching group inside the group's source
        // stream instead of from the stream directly.
        if (cityArticleList != null) {
            boolean hasChange = false;
            ArticleList articleList = getOrCreateStream(cityArticleList.source);
            // A stream whose items are null has nothing to scan, so nothing changes and no refresh
            // happens.
            if (articleList.items != null) {
                for (final Article iArticle : articleList.activeList()) {
                    if (iArticle instanceof ArticleGroup
                            && iArticle.equals(cityArticleList)) {
                        final ArticleGroup iCityArticleList =
                                (ArticleGroup) iArticle;
                        if (iCityArticleList.articles
                                .remove(article)) {
                            // A group left empty is removed from the stream as a whole.
                            if (iCityArticleList.articles.isEmpty()) {
                                articleList.removeItems(
                                        Collections.singletonList(cityArticleList));
                            }
                            hasChange = true;
                        }
                        // The loop stops at the first equal group, whether or not the article was
                        // in it.
                        break;
                    }
                }
            }

            // The stream is refreshed only when an article or group was actually removed.
            if (hasChange) {
                articleList.refresh();
            }
        } else {
            ArticleList articleList = getOrCreateStream(
                    ((Article) article).source);
            if (articleList.removeItems(
                    Collections.singletonList(article))) {
                articleList.refresh();
            }
        }
    }

    public void logVideoPlayback(final Post post, final long position, final long duration,
                                 final boolean auto, final String scenario, final String category) {
        // auto true maps to the AUTO trigger and false to CLICK; the post, position and duration
        // are passed on unchanged.
        statsTracker.addPlayingStopEvent(post, position, duration,
                auto ? NewsFeedEventLogger.OpenTrigger.AUTO : NewsFeedEventLogger.OpenTrigger.CLICK,
                scenario, category);
    }

    public void onPostVisible(Post post) {
        statsTracker.addImpressionEvent(post);
    }

    /**
     * When the clip has a replay page, its position, duration and source are logged and the
     * trigger is AUTO only when the page's request type is TrackEvent.AUTO, CLICK otherwise.
     */
    public void onArticleTap(final ItemModel article, final String scenario,
                             final String category) {
        final ContentEngagementTracker video = ReplayPageCache.getReplayPageForItem(context,
                article.value.video);
        if (video != null) {
            statsTracker.logVideoClick(article.value,
                    scenario, video.getPosition(), category,
                    video.getDuration(), article.getElapsedTime(),
                    (video.requestType == TrackEvent.AUTO ? NewsFeedEventLogger.OpenTrigger.AUTO
                            : NewsFeedEventLogger.OpenTrigger.CLICK).value,
                    video.source == null ? null
                            : video.source.value);
        } else {
            // Without a replay page, position, duration and elapsed time are 0 and trigger and
            // source are null.
            statsTracker.logVideoClick(article.value,
                    scenario, 0L, category, 0L, 0L, null, null);
        }
    }

    /**
     * Unlike onArticleTap, the replay page's request type value is passed straight through, or
     * null when absent, without mapping to AUTO or CLICK.
     */
    public void reportClickOnItemWithPlacement(final ItemModel itemModel,
                                               final String scenario, final String category,
                                               final String triggerGesture) {
        final ContentEngagementTracker video = ReplayPageCache.getReplayPageForItem(context,
                itemModel.value.video);
        if (video != null) {
            statsTracker.logVideoGestureClick(itemModel.value,
                    triggerGesture, scenario, video.getPosition(), category,
                    video.getDuration(), itemModel.getElapsedTime(),
                    video.requestType == null ? null
                            : video.requestType.value,
                    video.source == null ? null
                            : video.source.value);
        } else {
            // No replay page: zeros for position, duration and elapsed time, nulls for trigger and
            // source.
            statsTracker.logVideoGestureClick(itemModel.value,
                    triggerGesture, scenario, 0L, category, 0L, 0L,
                    null, null);
        }
    }

    /**
     * Logs a share of a clip to the given target; the replay page, when the clip has one, gives
     * the position, duration, trigger and source, as for a click.
     */
    public void logShareAction(final ItemModel itemModel, final String actionName,
                               final String source, final String shareType) {
        final ContentEngagementTracker video = ReplayPageCache.getReplayPageForItem(context,
                itemModel.value.video);
        if (video != null) {
            statsTracker.addShareResult(itemModel.value, actionName, shareType,
                    itemModel.getElapsedTime(), source, video.getPosition(), video.getDuration(),
                    video.requestType == null ? null : video.requestType.value,
                    video.source == null ? null : video.source.value);
        } else {
            // The fallback sends 0 for position and duration and null for trigger and source, but
            // keeps the item's elapsed time.
            statsTracker.addShareResult(itemModel.value, actionName, shareType,
                    itemModel.getElapsedTime(), source, 0L, 0L, null, null);
        }
    }

    /**
     * Logs a step of a share that has no target yet, such as the share sheet being opened.
     */
    public void logShareEvent(final ItemModel itemModel, final String actionName,
                              final String source) {
        final ContentEngagementTracker video = ReplayPageCache.getReplayPageForItem(context,
                itemModel.value.video);
        if (video != null) {
            statsTracker.addPostAction(itemModel.value, actionName, itemModel.getElapsedTime(),
                    source, video.getPosition(), video.getDuration(),
                    video.requestType == null ? null : video.requestType.value,
                    video.source == null ? null : video.source.value);
        } else {
            // Same fallback as logShareAction: elapsed time kept, position and duration 0, trigger
            // and source null.
            statsTracker.addPostAction(itemModel.value, actionName, itemModel.getElapsedTime(),
                    source, 0L, 0L, null, null);
        }
    }

    public void hideItem(final PublisherInfo itemController) {
        statsTracker.addPublisherUnfollow(itemController);
    }

    /**
     * While the remote actions cache is null, the answer comes later through FollowStateTask after
     * a load; otherwise the callback runs at once on this call stack with the cached follow state.
     */
    public void checkFollowing(final String publisherId,
                               final OnResultCallback<Boolean> resultCallback) {
        final RemoteActions actions = this.remoteActions;
        if (actions.cache == null) {
            actions.load(new FollowStateTask(actions, resultCallback, publisherId), false);
        } else {
            resultCallback.onResult(actions.isFollowing(publisherId));
        }
    }

    /**
     * Same pattern as checkFollowing: a FollowTask is loaded first when the cache is null,
     * otherwise setFollowing is applied to the cached state directly.
     */
    public void fetchFeedback(final PublisherInfo itemController, final boolean isHide,
                              final OnResultCallback<Boolean> resultCallback) {
        final RemoteActions actions = this.remoteActions;
        if (actions.cache == null) {
            actions.load(new FollowTask(actions, itemController, resultCallback, isHide), false);
        } else {
            actions.setFollowing(itemController, resultCallback, isHide);
        }
    }

    public void requestToken(final FeedTokenConsumer.Callback callback) {
        accountManager.requestToken(callback);
    }

    /**
     * Every shown Article goes to the impression tracker, but only NewsFeedItems post an
     * impression event and queue one, once per entry id until the uid changes.
     */
    @Override
    public void onUpdate(final ArticleOpenTypes item) {
        if (item instanceof Article) {
            final NewsFeedEventLogger tracker = statsTracker;
            final Article article = (Article) item;
            // The category is read once, so the posted event and the queued one use the same
            // value.
            final String currentCategory = category;
            tracker.impressionTracker.onShown(article);
            if (article instanceof NewsFeedItem) {
                final NewsFeedItem newsItem = (NewsFeedItem) article;
                if (tracker.reportedImpressionIds.add(newsItem.info.newsEntryId)) {
                    EventBus.post(new NewsFeedArticleImpressionEvent(newsItem.info.newsEntryId, currentCategory));
                    if (article instanceof VideoArticle) {
                        tracker.enqueue(tracker.videoEvents,
                                new NewsFeedEventLogger.ImpressionEvent(newsItem));
                    } else {
                        tracker.enqueue(tracker.events,
                                new NewsFeedEventLogger.ImpressionEvent(newsItem));
                    }
                }
            }
        }
    }

    /**
     * Merges a play report into an already queued VideoPlayEvent for the same url and non-null
     * source, otherwise queues a new event.
     */
    public void logVideoPlayDuration(final VideoArticle video, final int progressMs, final int durationMs,
                                     final boolean auto, final VideoPlayer.Mode mode) {
        final NewsFeedEventLogger tracker = statsTracker;
        final NewsFeedEventLogger.OpenTrigger trigger = auto
                ? NewsFeedEventLogger.OpenTrigger.AUTO
                : NewsFeedEventLogger.OpenTrigger.CLICK;
        // Merge into an already queued play event of the same video and source
        for (final NewsFeedEventLogger.NewsFeedEvent event : tracker.videoEvents) {
            if (!(event instanceof NewsFeedEventLogger.VideoPlayEvent)) {
                continue;
            }
            final NewsFeedEventLogger.VideoPlayEvent playEvent =
                    (NewsFeedEventLogger.VideoPlayEvent) event;
            if (!TextUtils.equals(video.videoUrl, playEvent.url)) {
                continue;
            }
            final String source = video.source;
            // A url match with a different or null source keeps scanning; a video with a null
            // source never merges and always queues a new event.
            if (source != null && TextUtils.equals(playEvent.sourceId, source)) {
                // Milliseconds are truncated to seconds: with maxProgress 30 and playTime 20, a
                // report of 45500 ms progress and 10900 ms duration gives maxProgress 45 and
                // playTime 30.
                playEvent.maxProgress = Math.max(playEvent.maxProgress, progressMs / 1000);
                playEvent.playTime = durationMs / 1000 + playEvent.playTime;
                // Only the first matching queued event is updated.
                return;
            }
        }
        // A null mode is logged as null instead of calling toString.
        final String modeName = mode != null ? mode.toString() : null;
        // A new event gets the raw millisecond values; the conversion to seconds applies only when
        // merging above.
        tracker.enqueue(tracker.videoEvents,
                new NewsFeedEventLogger.VideoPlayEvent(video, progressMs, durationMs, trigger.value, modeName));
    }

    public void openVideo(final VideoArticle video, final VideoFragment.DestroyViewListener videoListener) {
        VideoFragment fragment;
        // The theater flag picks the pager fragment; otherwise the single detail fragment is
        // shown.
        if (NewsFeedStore.isVideoTheaterEnabled()) {
            final VideoPagerFragment pagerFragment = new VideoPagerFragment();
            fragment = pagerFragment;
            pagerFragment.video = video;
        } else {
            final VideoDetailFragment detailFragment = new VideoDetailFragment();
            fragment = detailFragment;
            detailFragment.video = video;
        }
        // The destroy listener is set only when one is given, so a null argument leaves the
        // fragment's own value.
        if (videoListener != null) {
            fragment.destroyListener = videoListener;
        }
        final ShowFragmentOperation.Builder operation = ShowFragmentOperation
                .builderFor(fragment);
        operation.flags = 4099;
        operation.transition = ShowFragmentOperation.Transition.Add;
        // The fragment is shown by posting the built operation on the event bus, as in the other
        // show methods.
        EventBus.post(operation.build());
    }

    /**
     * Web articles go through the logger's click path; video articles are counted and queued here;
     * other item types log nothing.
     */
    public void onArticleClicked(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem instanceof WebArticle) {
            statsTracker.addArticleClick(newsFeedItem, category);
        }

        if (newsFeedItem instanceof VideoArticle) {
            final NewsFeedEventLogger tracker = statsTracker;
            final VideoArticle video = (VideoArticle) newsFeedItem;
            final String currentCategory = category;
            // The click counter grows only for the first click per entry id until the uid changes.
            if (tracker.reportedClickIds.add(video.info.newsEntryId)) {
                tracker.articleClickCount++;
                // The new count is written to the logger's prefs with apply, so the stored value
                // follows the in-memory counter without blocking.
                tracker.prefs.edit().putInt("FEEDBACK_TRACKER_ARTICLES_CLICKED", tracker.articleClickCount).apply();
                EventBus.post(new NewsFeedArticleClickEvent(video.info.newsEntryId, currentCategory));
                tracker.enqueue(tracker.videoEvents, new NewsFeedEventLogger.ClickEvent(video));
            }
        }
    }

    public void onArticleFeedback(final NewsFeedItem newsFeedItem,
                                  final List<FeedbackEntry> feedbackEntryList, final boolean undo,
                                  final boolean fromStream) {
        // The feedback is logged even when the article was already IGNORE and
        // removeArticleFromStream returned early.
        removeArticleFromStream(null, newsFeedItem, fromStream);
        statsTracker.addInappropriateFeedback(newsFeedItem, feedbackEntryList, undo);
    }

    public void setArticleState(final NewsFeedItem article,
                                final NewsFeedItem.Reaction reactionState, final boolean fromDislikeIcon) {
        // No like event is logged when the reaction is unchanged.
        if (article.reaction == reactionState) {
            return;
        }
        article.setReaction(reactionState);
        statsTracker.addLikeEvent(article, reactionState.key,
                fromDislikeIcon);
    }

    public void onClipImpression(final ClipItem clip) {
        final NewsFeedEventLogger tracker = statsTracker;
        // If the impression tracker holds an entry for this clip id it is marked reported; the
        // impression is queued on the clip list in every case, with no dedup set.
        final ImpressionTracker.Entry entry = tracker.impressionTracker.entries.get(clip.getId());
        if (entry != null) {
            entry.reported = true;
        }
        tracker.enqueue(tracker.clipEvents, new NewsFeedEventLogger.ImpressionEvent(clip));
    }

    /**
     * A new ConfigSource is made on each call; its value is null when no subscriptions are
     * available, which callers treat as no tabs.
     */
    public ConfigSource<CitySubscriptions> getFeedState() {
        return new ConfigSource<>(pagerSource, false);
    }

    /**
     * Checks the full tab list (items); accepts checks the selected entries instead.
     */
    @Override
    public boolean isEnabledFor(final String tab) {
        final ConfigSource<CitySubscriptions> feedState = getFeedState();
        final CitySubscriptions subscription = feedState.value;
        if (subscription == null) {
            return false;
        }

        for (final NewsTab newsTab : subscription.items) {
            if (newsTab.tabName.equals(tab)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accepts(final String tab) {
        final ConfigSource<CitySubscriptions> feedState = getFeedState();
        final CitySubscriptions subscription = feedState.value;
        if (subscription == null) {
            return false;
        }

        for (final NewsTab newsTab : subscription.entries) {
            if (newsTab.tabName.equals(tab)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first tab of that name in the full list and, if it is not yet selected, saves the
     * list with it added to the selection; an already selected tab saves nothing.
     */
    @Override
    public void onDeleted(final String tab) {
        final ConfigSource<CitySubscriptions> feedState = getFeedState();
        final CitySubscriptions subscription = feedState.value;
        if (subscription == null) {
            return;
        }

        for (final NewsTab newsTab : subscription.items) {
            if (!newsTab.tabName.equals(tab)) {
                continue;
            }
            if (!subscription.entries.contains(newsTab)) {
                final Set<NewsTab> newSubscripted =
                        new HashSet<>(subscription.entries);
                newSubscripted.add(newsTab);
                storage.saveCategories(subscription.items,
                        newSubscripted);
            }
            break;
        }
    }

    public void updateCategories(final List<NewsTab> removed, final List<NewsTab> added) {
        // Nothing is saved when both lists are empty.
        if (removed.isEmpty() && added.isEmpty()) {
            return;
        }
        final CitySubscriptions subscription = getFeedState().value;
        if (subscription == null) {
            return;
        }
        final List<NewsTab> categories = new ArrayList<>(subscription.items);
        final Set<NewsTab> selected = new HashSet<>(subscription.entries);
        // Removed tabs are only deselected; they stay in the category list.
        selected.removeAll(removed);
        if (!added.isEmpty()) {
            // New tabs go right after the last fixed tab, or at the end if there is none
            int insertAt = categories.size() - 1;
            // E.g. with [A fixed, B fixed, C, D], the scan goes D, C and stops at B, index 1;
            // adding X then Y yields [A, B, X, Y, C, D]. With no fixed tab the scan reaches -1 and
            // insertAt becomes size - 1, so new tabs are appended; an empty list gives index 0.
            while (true) {
                if (insertAt < 0) {
                    insertAt = -1;
                    break;
                }
                if (categories.get(insertAt).persistent) {
                    break;
                }
                insertAt--;
            }
            if (insertAt == -1) {
                insertAt = categories.size() - 1;
            }
            for (final NewsTab newsTab : added) {
                // A tab already in the list is not moved but is still selected below, and the
                // insert point advances only for tabs actually inserted.
                if (!categories.contains(newsTab)) {
                    insertAt++;
                    categories.add(insertAt, newsTab);
                }
                if (!selected.contains(newsTab)) {
                    selected.add(newsTab);
                }
            }
        }
        // The ordered list goes to prefs, and the list with the selection to the feed storage.
        prefs.saveSubscriptions(categories);
        storage.saveCategories(categories, selected);
    }

    /**
     * Removes the article from its source stream and refreshes only when something was removed.
     */
    public void saveArticle(final NewsFeedItem article) {
        final ArticleList articleList = getOrCreateStream(((Article) article).source);
        if (articleList.removeItems(
                Collections.singletonList(article))) {
            articleList.refresh();
        }
    }

    /**
     * hadData remembers whether the previous value was non-null; each value after a non-null one,
     * null included, deletes the stored article rows. For values d1, d2, null, d3 the deletes
     * happen on d2 and null.
     */
    public final AccountListener<NewsData> articleListener =
            new AccountListener() {
                public boolean hadData;

                @Override
                public void onValue(final Object dataObject) {
                    final NewsData data = (NewsData) dataObject;
                    if (hadData) {
                        deleteStoredArticles(FeedManager.this);
                    }
                    hadData = (data != null);
                }

                @Override
                public void subscribe() {
                    channelListeners.addListener(this);
                }
            };

    /**
     * Posts an event only for a non-null value whose flag differs from the last one seen;
     * lastEnabled starts false, so a first value with comments disabled posts nothing and a first
     * value with them enabled posts true.
     */
    public final AccountListener<NewsSettings> commentsListener =
            new AccountListener() {
                public boolean lastEnabled;

                @Override
                public void onValue(final Object feedbackObject) {
                    final NewsSettings feedback = (NewsSettings) feedbackObject;
                    if (feedback != null && lastEnabled != feedback.commentsEnabled) {
                        lastEnabled = feedback.commentsEnabled;
                        EventBus.post(
                                new EnableCommentsConfigChangedEvent(
                                        lastEnabled));
                    }
                }

                @Override
                public void subscribe() {
                    feedbackManager.addListener(this);
                }
            };

    public void addFeedObserver(final NewsFeedObserver feedObserver) {
        // Observers are kept in the remote actions' list; removeFeedObserver takes them out of the
        // same list.
        remoteActions.observers.add(feedObserver);
    }

    public void removeFeedObserver(final NewsFeedObserver feedObserver) {
        remoteActions.observers.remove(feedObserver);
    }

    public void restoreItem(final PublisherInfo itemController) {
        statsTracker.addPublisherFollow(itemController);
    }

    public void dislikeArticle(final NewsFeedItem article) {
        // An article already DISLIKE returns at once; otherwise the reaction is set even when the
        // event below is deduplicated away.
        if (article.reaction == NewsFeedItem.Reaction.DISLIKE) {
            return;
        }
        article.setReaction(NewsFeedItem.Reaction.DISLIKE);
        final NewsFeedEventLogger tracker = statsTracker;
        if (tracker.dislikeIds.add(article.info.newsEntryId)) {
            if (article instanceof VideoArticle) {
                tracker.enqueue(tracker.videoEvents, new NewsFeedEventLogger.DislikeEvent(article));
            } else {
                tracker.enqueue(tracker.events, new NewsFeedEventLogger.DislikeEvent(article));
            }
        }
    }

    public void onArticleDismissed(final NewsFeedItem newsFeedItem,
                                   final List<FeedbackEntry> feedbackEntryList, final boolean undo,
                                   final boolean fromStream) {
        // Same as onArticleFeedback but logged as not-interested feedback.
        removeArticleFromStream(null, newsFeedItem, fromStream);
        statsTracker.addNotInterestedFeedback(newsFeedItem, feedbackEntryList, undo);
    }

    @Override
    public void onFinish() {
        // Pauses the active and daily timers, sends each pending key with false, clears the keys
        // so none is sent twice, then pauses the session timer and any accounts.
        final NewsFeedEventLogger tracker = statsTracker;
        tracker.activeTimer.pause();
        tracker.dailyTimer.pause();
        for (final String key : tracker.pendingKeys) {
            tracker.send(key, false);
        }
        tracker.pendingKeys.clear();
        refresher.sessionTimer.pause();
        final Accounts accounts = accountManager.accounts;
        if (accounts != null) {
            accounts.pause();
        }
    }

    /**
     * A new data source over the shared device id loader is made on each call.
     */
    public FeedDataSource createDataSource() {
        return new FeedDataSource(fetcher);
    }

    public void openDetailPage(final PublisherInfo itemController) {
        final PublisherDetailFragment fragment = new PublisherDetailFragment();
        // The fragment gets a copy made with PublisherInfo.copyWith, and the page type is set on
        // that copy before it is shown; remote actions are told about the publisher after the
        // operation is posted.
        final PublisherInfo copy = PublisherInfo.copyWith(itemController, true);
        copy.metadata.pageType = FeedPage.VIDEO_PUBLISHER_DETAIL_PAGE;
        fragment.publisher = copy;
        final ShowFragmentOperation.Builder operation = ShowFragmentOperation
                .builderFor(fragment);
        operation.flags = 4099;
        operation.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(operation.build());

        remoteActions.onPublisherOpened(itemController);
    }

    @Override
    public boolean isLoaded(final String value) {
        // value must be non-null; true only for the last located city while it has never been
        // selected through onCategoryChanged.
        return value.equals(prefs.getLastLocatedLocalNewsCity()) && !prefs
                .wasEverSelectedLastLocated();
    }

    public void showDisplaySettings() {
        final ShowFragmentOperation.Builder operation = ShowFragmentOperation
                .builderFor(new NewsDisplaySettingsFragment());
        operation.flags = 4099;
        operation.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(operation.build());
    }

    public void showCategoryFragment() {
        final ShowFragmentOperation.Builder operation = ShowFragmentOperation
                .builderFor(new CategoryFragment());
        operation.flags = 4099;
        operation.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(operation.build());
        // After the category screen is shown, the store's flag to prompt opening the following
        // videos page is cleared.
        remoteActions.store.setPromptToOpenFollowingVideosPage(false);
    }

    public void showSavedArticles() {
        final ShowFragmentOperation.Builder operation = ShowFragmentOperation
                .builderFor(new SavedArticlesFragment());
        operation.flags = 4099;
        operation.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(operation.build());
    }

    /**
     * Loads the icon of the user's located city, if the user is still the current one.
     */
    public class CityLookupCallback implements OnResultCallback<CityEntry> {
        /**
         * Refers to the enclosing manager; userId is the city value that was current when the
         * callback was made.
         */
        public final FeedManager presenter = FeedManager.this;
        public final String userId;

        public CityLookupCallback(String userId) {
            this.userId = userId;
        }

        @Override
        public void onResult(final CityEntry city) {
            // The user is checked again when the result arrives, so a result for a value no longer
            // current loads no image; a null city also stops here.
            if (city == null
                    || !isCurrentUserId(FeedManager.this, userId)) {
                return;
            }
            // The logo is requested at 32 by 32 and handed to a BitmapCallback holding this
            // callback and the city.
            CachingImageLoader.loadImage(context, city.logoUrl,
                    32, 32, 0,
                    new BitmapCallback(this, city));
        }
    }

    public void loadProfileImage() {
        final OnResultCallback<CityEntry> target;
        final String userId;
        // Returns without a lookup when there is no last located city or it is not current.
        if ((userId = prefs.getLastLocatedLocalNewsCity())
                == null) {
            return;
        }

        if (!isCurrentUser(userId)) {
            return;
        }

        target = new CityLookupCallback(userId);

        final CityList citiesConfig = channelProvider.getConfig();
        // A null cities config gives onResult(null), which returns at once.
        target.onResult(citiesConfig != null ? citiesConfig.findCity(userId)
                : null);
    }

    /**
     * A new CacheTabFeedSpec is made per call, so any stream lookup with it depends on the spec's
     * equals.
     */
    public NewsTabFeedSpec getChannelKey() {
        return new CacheTabFeedSpec(this);
    }

    public NewsTabFeedSpec createChannelKey(
            final NewsTab newsTab) {
        // The main tab uses id "newsfeed"; another tab appends its name, e.g. tab "sports" gives
        // "newsfeedsports".
        return newsTab.isMain()
                ? new NewsTabFeedSpec(this, "newsfeed", newsTab)
                : new NewsTabFeedSpec(this,
                BuilderUtil.newBuilderStr("newsfeed")
                        .append(newsTab.tabName).toString(), newsTab);
    }

    public NewsTabFeedSpec getDefaultChannelKey() {
        // Shares the "newsfeed" id with the main tab but uses the placeholder main tab.
        return new NewsTabFeedSpec(this, "newsfeed", NewsTab.FAKE_MAIN_TAB);
    }

    public FeedManager(final Context context,
                       final NetworkStateTracker networkStateTracker,
                       final ValueLoader<NewsData> valueLoader) {
        super(context, networkStateTracker, new NewsFeedRequestFactory());
        prefs = new NewsFeedStore(context);

        channelListeners = valueLoader;
        // Construction order follows the dependencies: the user info source needs prefs and the
        // factory, the device id loader needs it, and the logger, refresher, storage and most
        // later parts need the device id loader.
        loader = new UserInfoSource(prefs, listener,
                feedConfig, valueLoader);
        fetcher = new DeviceIdLoader(prefs,
                listener, feedConfig, loader);
        statsTracker = new NewsFeedEventLogger(fetcher,
                feedConfig);
        refresher = new PullSpinnerController(
                loader, fetcher, feedConfig);
        // The factory gets its news handler only after the logger exists, so anything built from
        // it before this line sees no handler until now.
        feedConfig.newsHandler = statsTracker;
        storage = new FeedStorage(prefs,
                listener, feedConfig, fetcher, newsfeedCache::execute);
        pagerSource =
                new PagerSource(listener, storage);
        feedbackManager = new ArticleFeedPresenter(
                prefs, listener, feedConfig, fetcher, newsfeedCache::execute);
        syncTasks = new ChannelRepository(
                fetcher, feedbackManager, feedConfig);
        accountManager = new FeedTokenConsumer(
                feedConfig, fetcher);
        actionHandler = new CommentManager(accountManager,
                fetcher, feedbackManager,
                feedConfig);
        resizer = new Resizer();
        relatedArticles = new RelatedVideosLoader(fetcher,
                feedConfig);
        streams = new HashMap<>();
        pinnedArticles = BuilderUtil.newWeakSet();
        likeManager = new LatestValueTracker(fetcher,
                feedConfig, new CacheTabFeedSpec(this));
        sessionState = new PendingSectionHolder();
        channelProvider = new LocalNewsUserUpdater(prefs,
                listener, fetcher, feedConfig);

        // Both listeners are field initializers and already exist here; they are registered once
        // their sources are built.
        channelListeners.addListener(articleListener);
        feedbackManager.addListener(commentsListener);
        remoteActions = new RemoteActions(prefs,
                fetcher, feedConfig);

        // Registered last, so the handler, which reads statsTracker, refresher and prefs, can be
        // reached only after those fields are set.
        EventBus.register(new NewsFeedEventHandler());
    }

    public NewsFeedItem findArticle(final String articleUrl) {
        // The given string is compared with each pinned item's entry id first; the first match
        // wins.
        for (final NewsFeedItem pinnedArticle : pinnedArticles) {
            if (pinnedArticle.info.newsEntryId.equals(articleUrl)) {
                return pinnedArticle;
            }
        }

        // Streams are then asked in HashMap order, which is unspecified, so if two streams hold a
        // match the one returned is not fixed; null when nothing matches.
        for (final ArticleList articleList : streams.values()) {
            NewsFeedItem newsArticle = articleList.findArticle(articleUrl);
            if (newsArticle != null) {
                return newsArticle;
            }
        }
        return null;
    }

    public void onResume() {
        final NewsFeedEventLogger tracker = statsTracker;
        // The pending day-reset flag is read and cleared in one step, so it triggers at most one
        // reset.
        final boolean resetPending = tracker.pendingDayReset;
        tracker.pendingDayReset = false;
        tracker.activeTimer.resume();
        tracker.dailyTimer.resume();
        // The daily timer is reset after resuming when a reset was pending or its start time, in
        // milliseconds, is not today.
        if (resetPending || !DateUtils.isToday(tracker.dailyTimer.startTime)) {
            tracker.dailyTimer.reset(true);
        }
        refresher.sessionTimer.resume();
        final Accounts accounts = accountManager.accounts;
        // Accounts released by onProgress are null here and are skipped.
        if (accounts != null) {
            accounts.resume();
        }
    }
}
