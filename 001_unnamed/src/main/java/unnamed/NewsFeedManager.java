package unnamed;

import android.content.Context;

import androidx.work.Data;

import com.opera.android.news.offline.database_room.OfflineNewsDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the news feed, keeping its articles in the offline news database.
 */
public class NewsFeedManager {
    public final OfflineNewsDatabase database;
    public final AppExecutors executors;
    public final NewsService newsService;
    public final NewsSource topNewsSource;
    public final TopNewsChannelProvider topNewsChannelProvider;
    public final OfflineNewsPolicy policy;
    /** The downloaded articles; absent once they were cleared, until a download has finished. */
    public final BehaviorProcessor<FeedHead> news = BehaviorProcessor.createDefault(FeedHead.ABSENT);
    /** The articles kept from earlier downloads, shown while no newer feed is at hand. */
    public final BehaviorProcessor<List<OfflineArticle>> fallbackNews =
            BehaviorProcessor.createDefault(Collections.<OfflineArticle>emptyList());
    /** The states of the download running now; an empty stream while none runs. */
    public final BehaviorProcessor<Flowable<FeedState>> downloads =
            BehaviorProcessor.createDefault(Flowable.<FeedState>empty());
    /** Where the last offline download stands; nothing until one has run. */
    public final BehaviorProcessor<DownloadProgress> progress = BehaviorProcessor.create();
    public final Settings settings = new Settings();
    public Context context;
    /** The news server of the download running now. */
    public FeedSource source;

    public NewsFeedManager(OfflineNewsDatabase database, AppExecutors executors, NewsService newsService,
                           NewsSource topNewsSource, TopNewsChannelProvider topNewsChannelProvider,
                           OfflineNewsPolicy policy) {
        this.database = database;
        this.executors = executors;
        this.newsService = newsService;
        this.topNewsSource = topNewsSource;
        this.topNewsChannelProvider = topNewsChannelProvider;
        this.policy = policy;
        // The articles of earlier downloads are read offline until a new download comes.
        news.onNext(new FeedHead(storedArticles()));
    }

    public Flowable<FeedHead> getNews() {
        return news;
    }

    public Flowable<Flowable<FeedState>> observeFeed() {
        return downloads;
    }

    /**
     * Starts a download in this context (the application's, so no activity is kept). The page
     * binds right before it starts the service that shows the download.
     */
    public void bind(Context context) {
        this.context = context.getApplicationContext();
        download(Data.EMPTY).subscribeOn(Schedulers.io()).subscribe(done -> {
        }, error -> progress.onNext(new DownloadProgress(DownloadProgress.Status.FAILURE, 0f, 0)));
    }

    /**
     * Drops the download in progress, so the page goes back to the list and a new download can be
     * started.
     */
    public void retry() {
        downloads.onNext(Flowable.<FeedState>empty());
    }

    /**
     * Runs an offline download with the worker's input and reports how it ended through
     * {@link #progress}: the first page of each offline channel comes from the news server, each
     * article's reader page is kept in the offline folder and the articles in the database.
     */
    public Single<DownloadProgress> download(Data input) {
        return Single.<Map<NewsFeedItem, String>>create(emitter -> MainThreadUtils.post(() -> loadChannels(emitter)))
                .observeOn(Schedulers.io())
                .map(this::save);
    }

    /** Asks the news server for the offline channels' first pages; runs on the main thread. */
    public final void loadChannels(final SingleEmitter<Map<NewsFeedItem, String>> emitter) {
        progress.onNext(new DownloadProgress(DownloadProgress.Status.IN_PROGRESS, 0f, 0));
        final FeedManager feeds = AppServices.getSessionRegistry().getFeedManager();
        feeds.fetcher.addListener(new AccountListener<FeedSource>() {
            @Override
            public void onValue(FeedSource source) {
                feeds.fetcher.listeners.remove(this);
                if (source == null) {
                    emitter.onError(new IOException("no news server"));
                } else {
                    NewsFeedManager.this.source = source;
                    loadChannel(feeds, source, topNewsChannelProvider.getChannels(), 0,
                            new LinkedHashMap<NewsFeedItem, String>(), emitter);
                }
            }

            @Override
            public void onReset() {
            }
        });
    }

    public final void loadChannel(final FeedManager feeds, final FeedSource source, final List<NewsTab> channels,
            final int index, final Map<NewsFeedItem, String> items, final SingleEmitter<Map<NewsFeedItem, String>> emitter) {
        if (index == channels.size()) {
            emitter.onSuccess(items);
            return;
        }
        new FeedPageLoader(feeds.feedConfig.new CallbackAdapter(), feeds.createChannelKey(channels.get(index)), null,
                source).load(new BaseFeedLoader.Callback() {
            @Override
            public void onLoaded(BaseFeedLoader loader, List<Article> articles) {
                for (Article article : articles) {
                    if (article instanceof NewsFeedItem && !items.containsKey(article)) {
                        items.put((NewsFeedItem) article, channels.get(index).tabName);
                    }
                }
                loadChannel(feeds, source, channels, index + 1, items, emitter);
            }

            @Override
            public void onFailed(BaseFeedLoader loader) {
                loadChannel(feeds, source, channels, index + 1, items, emitter);
            }
        });
    }

    /**
     * Keeps the articles' reader pages and the articles themselves, each under the channel it came
     * in; runs off the main thread.
     */
    public final DownloadProgress save(Map<NewsFeedItem, String> items) throws IOException {
        File folder = new File(OfflineNewsStorage.getDirectoryPath());
        folder.mkdirs();
        List<OfflineArticle> articles = new ArrayList<>();
        for (Map.Entry<NewsFeedItem, String> entry : items.entrySet()) {
            NewsFeedItem item = entry.getKey();
            File page = new File(folder, item.info.newsEntryId.replaceAll("[^A-Za-z0-9_-]", "_") + ".html");
            URL url = new URL(NewsUrlBuilder.buildDetailUri(item.subtitle, source.endpoint.primaryUrl, source.type).toString());
            try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(page)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                continue;
            }
            articles.add(new OfflineArticle(item.originalUri.toString(), String.valueOf(item.originalUri.getHost()),
                    item.key, System.currentTimeMillis(), String.valueOf(item.thumbnailUri), null, page.getPath(),
                    "normal", entry.getValue(), true, false, item.subtitle, item.info.newsEntryId));
            progress.onNext(new DownloadProgress(DownloadProgress.Status.IN_PROGRESS,
                    (float) articles.size() / items.size(), articles.size()));
        }
        database.articleDao().saveAll(articles);
        news.onNext(new FeedHead(storedArticles()));
        DownloadProgress done = new DownloadProgress(DownloadProgress.Status.SUCCESS, 1f, articles.size());
        progress.onNext(done);
        return done;
    }

    /** The articles kept in the database, again whenever they change; read off the main thread. */
    public final Flowable<List<OfflineArticle>> storedArticles() {
        return Flowable.<List<OfflineArticle>>create(emitter ->
                database.articleDao().observeAll().subscribe(new StreamSubscriber<List<OfflineArticle>>() {
                    @Override
                    public void onSubscribe(ProgressCallback subscription) {
                        emitter.setCancellable(subscription::cancel);
                        subscription.onProgress(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<OfflineArticle> value) {
                        emitter.onNext(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        emitter.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                }), BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }


    public class Settings {
        /**
         * Called once the stored downloads were cleared: neither a feed nor kept articles are left
         * to show.
         */
        public void sync() {
            news.onNext(FeedHead.ABSENT);
            fallbackNews.onNext(Collections.<OfflineArticle>emptyList());
        }
    }

    /**
     * Read when a scheduled download starts: a job still scheduled after auto download was turned
     * off, or after offline news became unavailable, skips.
     */
    public Single<AutoDownloadCheck> getAutoDownloadCheck() {
        return Single.fromCallable(() -> new AutoDownloadCheck(
                !AppServices.getOfflineReadingQueue().isAutoDownloadEnabled()));
    }

    public static class AutoDownloadCheck {
        public final boolean skip;

        public AutoDownloadCheck(boolean skip) {
            this.skip = skip;
        }

        public boolean shouldSkip() {
            return skip;
        }
    }
}
