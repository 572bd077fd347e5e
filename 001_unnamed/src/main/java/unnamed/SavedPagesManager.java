/*
 * Manages saved web pages kept among the favorites. Pages are added through the native favorites
 * and found by their file URL. A saved archive is unpacked in the background while its status is
 * reported. loadSavedPages runs WebArchiveExtractor on a single-thread scheduler and delivers
 * results on the main executor. Statuses are published through a StatusSubject stored on the item.
 * Each running extraction keeps a cancel token in pendingLoads until it finishes, and removing its
 * item from the saved pages folder cancels it.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.favorites.NativeFavorites;
import com.opera.android.utilities.GURL;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SavedPagesManager implements FavoriteFolder.ChildListener {
    public final Executor executor;
    public final Scheduler scheduler;
    public final AppExecutors store;
    public final FavoriteManager favorites;
    /**
     * One cancel token per item being unpacked. Entries are added by loadSavedPages and removed
     * when extraction ends or the item leaves the folder; isBusy reports whether any remain.
     */
    public final Map<SavedPageItem, WebArchiveExtractor.CancelToken> pendingLoads = new HashMap<>();

    /**
     * Ensures this manager is added as a folder listener only once.
     */
    public boolean listening;

    /**
     * When the thumbnail carries file info marked deletable, records that file on its item, which
     * must be a SavedPageItem, as the stored file. The same thumbnail is returned in every case.
     */
    public static PageThumbnail deleteStoredFile(final PageThumbnail thumbnail) throws Exception {
        FileInfo fileInfo = thumbnail.fileInfo;
        if (fileInfo != null && fileInfo.deletable) {
            ((SavedPageItem) thumbnail.item).setStoredFile(fileInfo.file);
        }

        return thumbnail;
    }

    /**
     * Gives 0 for a null or empty name, -1 when ".gzip" is absent, and otherwise its position:
     * "page.gzip" gives 4 and "a.gzip" gives 1.
     */
    public static int getGzipIndex(final SavedPageItem item) {
        final String filename = item.getFileName();
        return TextUtils.isEmpty(filename) ? 0 : filename.indexOf(".gzip");
    }

    public boolean isGzipped(final SavedPageItem item) {
        // Requires an index above 1, while loadSavedPages requires above 0, so "a.gzip" passes
        // loadSavedPages but is not reported as gzipped here.
        return getGzipIndex(item) > 1;
    }

    @Override
    public void onChildAdded(final FavoriteItem child) {

    }

    @Override
    public void onChildInserted(final FavoriteItem child, final int index) {

    }

    /**
     * Removing the token here means the later doFinally removal finds nothing.
     */
    @Override
    public void onChildRemoved(final FavoriteItem child, final int index) {
        if (child instanceof SavedPageItem) {
            final WebArchiveExtractor.CancelToken handle = pendingLoads.remove(child);
            if (handle != null) {
                handle.cancel();
            }
        }
    }

    public SavedPagesManager(final AppExecutors store, final FavoriteManager favorites) {
        // A single thread runs extractions one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.scheduler = Schedulers.from(this.executor);
        this.store = store;
        this.favorites = favorites;
    }

    /**
     * Adds the page saved at path to the saved pages folder; false when the favorites could not
     * create the entry.
     */
    public boolean add(final String title, final String url, final String path) {
        return NativeFavorites.nativeGetInstance().createSavedPage(title, new GURL(url), path) != null;
    }

    /**
     * The saved page whose stored file the file: address names, or null.
     */
    public FavoriteItem findByUrl(final String url) {
        final FavoriteFolder saved = favorites.getSavedPagesFolder();
        if (saved != null) {
            for (FavoriteItem item : saved.children) {
                // An exact string match against each page's file URL; url must not be null.
                if (item instanceof SavedPageItem && url.equals(((SavedPageItem) item).getFileUrl())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * True while a saved page is still being unpacked.
     */
    public boolean isBusy() {
        return !pendingLoads.isEmpty();
    }

    public StatusStream<PageThumbnail> loadSavedPages(final SavedPageItem item) {
        // Names that are empty or lack ".gzip" after the first character give null, and no
        // extraction starts.
        if (!(getGzipIndex(item) > 0)) {
            return null;
        }

        final StatusStream<PageThumbnail> existing = item.statusStream;
        // A stream already on the item is returned, so repeated calls share one extraction.
        if (existing != null) {
            return existing;
        }

        final FavoriteFolder saved = favorites.getSavedPagesFolder();
        if (saved == null) {
            // Without a folder the error is only logged; extraction still runs, but removing the
            // page cannot cancel it.
            BuilderUtil.logDfError("Unexpected empty saved pages container");
        }
        else if (!listening) {
            listening = true;
            saved.addListener(this);
        }

        final WebArchiveExtractor.CancelToken handle = new WebArchiveExtractor.CancelToken();
        // The token is registered before subscribing, so a removal during extraction can cancel
        // it.
        pendingLoads.put(item, handle);

        // Errors are mapped and then replaced by a single FAILED status at progress 0, so
        // subscribers get a final status rather than an error.
        final StatusStream thumbnail = WebArchiveExtractor.extract(item, true, handle)
                .subscribeOn(scheduler)
                .observeOn(store.mainExecutor())
                .doFinally(() -> {
                    pendingLoads.remove(item);
                })
                .map(StatusMappers.ERROR)
                .onErrorReturnItem(new PageThumbnail(item, PageThumbnail.Status.FAILED, 0.0f, null));

        final StatusSubject wrapped = new StatusSubject<>(new StatusSubject.Config<>(1));
        // QUEUED is pushed before subscribing to the extractor, so observers see it first.
        wrapped.onNext(new PageThumbnail(item, PageThumbnail.Status.QUEUED, 0.0f, null));
        thumbnail.subscribe((Observer) wrapped);

        final SavedPageItem savedItem = item;
        final SubscriptionHandle previous = savedItem.statusSubscription;
        // The old subscription is disposed so that an earlier stream stops updating the item.
        if (previous != null) {
            previous.dispose();
        }
        savedItem.statusStream = wrapped;
        savedItem.statusSubscription = savedItem.statusStream.observe(status -> {
            savedItem.updateStatus(status);
        });
        // Each listener registered on the item is handed the new stream.
        for (Object listener : savedItem.statusListeners) {
            final StatusStream<PageThumbnail> stream = savedItem.statusStream;
            ((StatusStreamListener) listener).onStatusStream(stream);
        }

        return wrapped;
    }
}
