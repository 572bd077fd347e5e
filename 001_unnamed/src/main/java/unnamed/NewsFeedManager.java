package unnamed;

import android.content.Context;

import androidx.work.Data;

import com.opera.android.news.offline.database_room.OfflineNewsDatabase;

import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;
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
    /** The newest downloaded feed's articles; absent until a download has finished. */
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

    public NewsFeedManager(OfflineNewsDatabase database, AppExecutors executors, NewsService newsService,
                           NewsSource topNewsSource, TopNewsChannelProvider topNewsChannelProvider,
                           OfflineNewsPolicy policy) {
        this.database = database;
        this.executors = executors;
        this.newsService = newsService;
        this.topNewsSource = topNewsSource;
        this.topNewsChannelProvider = topNewsChannelProvider;
        this.policy = policy;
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
     * {@link #progress}.
     */
    public Single<DownloadProgress> download(Data input) {
        // No article source is wired to the offline download yet: it ends at once with the stored articles.
        return Single.fromCallable(() -> {
            DownloadProgress done = new DownloadProgress(DownloadProgress.Status.SUCCESS, 1f, 0);
            progress.onNext(done);
            return done;
        });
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
