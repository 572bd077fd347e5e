/*
 * Builds the lists a media picker shows, each a LiveData fed by RxJava streams: MediaStore queries
 * per media type, installed apps joined with APK files, and recents merged from MediaStore rows
 * and a repository. Each picker list is combined with the set of selected paths and with a trigger
 * subject. buildItems turns the latest of the three into SelectableItems, dropping paths in
 * pendingDeletes and marking selected ones. Deleting takes two calls: markDeleting hides the item
 * at once by adding its path and firing the trigger, while deleteFile removes the file on the I/O
 * scheduler, and unmarkDeleting restores the item if that fails.
 */
package unnamed;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.subjects.BehaviorSubject;

import org.reactivestreams.Subscription;

import unnamed.MediaTypeMap.MediaType;

public class MediaPickerViewModel extends ApplicationBase {
    public final AppExecutors appExecutors;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final MediaLoader mediaLoader;
    /**
     * Paths hidden from every list until their deletion finishes. It is synchronized because it is
     * changed from the caller's and main threads while buildItems reads it on the work scheduler.
     */
    public final Set<String> pendingDeletes = Collections.synchronizedSet(new HashSet());
    /**
     * Emits only LOCK. The value carries nothing; each emission just makes the combined lists
     * recompute after pendingDeletes changes.
     */
    public final BehaviorSubject<Object> pendingTrigger;
    public final LiveData<LoadState> loadStateLiveData;
    public final LiveData<List<SelectableItem>> recentsLiveData;
    public final PackageScanner itemMerger;
    public final SelectionRepository selectionRepo;
    public final Flowable<Object> pendingTriggerObservable;
    public final Flowable<Set<String>> selectionsObservable;
    public final TrashRepository trashRepo;

    /**
     * Casts the entry's item. A null item gives null, which mergeSorted skips.
     */
    public static ApkItem unwrapMediaFile(SortableEntry entry) {
        return (ApkItem)entry.item;
    }

    /**
     * Wraps the row's path, size and URI in an ApkItem and keeps the row's sortKey beside it. The
     * third argument is always 0 here.
     */
    public static SortableEntry<ApkItem> wrapRow(MediaRow row) {
        ApkItem mediaFile = new ApkItem(row.path, row.size, row.uri);
        return new SortableEntry<>(mediaFile, row.sortKey, 0);
    }

    static {
        // LOCK is the fixed value pushed through pendingTrigger.
        LOCK = new Object();
    }

    /**
     * LiveDataWrapper reads the project's own Publisher: this hands it the Flowable's values and
     * passes its requests and cancel back.
     */
    public static <T> Publisher<T> toPublisher(Flowable<T> flowable) {
        return subscriber -> flowable.subscribe(new FlowableSubscriber<T>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                subscriber.onSubscribe(new ProgressCallback() {
                    @Override
                    public void onProgress(long n) {
                        subscription.request(n);
                    }

                    @Override
                    public void cancel() {
                        subscription.cancel();
                    }
                });
            }

            @Override
            public void onNext(T value) {
                subscriber.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                subscriber.onError(error);
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        });
    }

    public MediaPickerViewModel(Application application, AppExecutors executors, MediaLoader mediaLoader, PackageScanner itemMerger, RecentRepository recents, SelectionRepository selectionRepo, PreferenceHolder prefs, TrashRepository trashRepo) {
        super(application);
        this.appExecutors = executors;
        this.mediaLoader = mediaLoader;
        this.itemMerger = itemMerger;
        this.selectionRepo = selectionRepo;
        this.trashRepo = trashRepo;
        // Reduces the selected items to their paths so buildItems can test membership by path.
        // Each selection must be a FileItem, or the cast fails.
        this.selectionsObservable = selectionRepo.selections.map(selections -> {
            Set<String> paths = new HashSet<>(selections.size());
            Iterator iterator = selections.iterator();
            while (iterator.hasNext()) {
                Object selection = iterator.next();
                paths.add(((FileItem) selection).getPath());
            }
            return paths;
        }).observeOn(executors.workScheduler);
        // The default value matters: combineLatest emits nothing until every source has emitted,
        // so without a first value no list would appear before the first delete.
        this.pendingTrigger = BehaviorSubject.createDefault(LOCK);
        // LATEST keeps only the newest trigger when the work scheduler falls behind. That is
        // enough, since only the fact of a change counts.
        this.pendingTriggerObservable = this.pendingTrigger.toFlowable(BackpressureStrategy.LATEST).observeOn(executors.workScheduler);
        Flowable<List<SelectableItem>> recentsObservable = this.combineSources(recents, executors);

        LiveData<List<SelectableItem>> recentsData = (LiveData) new LiveDataWrapper(toPublisher(recentsObservable));

        this.recentsLiveData = recentsData;
        // When prefs.hasRecents is set, the state is known at once. Otherwise it waits for the
        // first recents list, and if that stream completes without one, the empty default gives
        // INITIAL_LOAD_NO_RECENTS.
        Single<LoadState> loadStateSource = (prefs.hasRecents ? Single.just(LoadState.INITIAL_LOAD_WITH_RECENTS) : recentsObservable.first(Collections.emptyList()).map(items -> items.isEmpty() ? LoadState.INITIAL_LOAD_NO_RECENTS : LoadState.INITIAL_LOAD_WITH_RECENTS));
        Flowable<LoadState> loadStateStream = loadStateSource.toFlowable();
        this.loadStateLiveData = (LiveData) new LiveDataWrapper(toPublisher(loadStateStream));
    }

    /**
     * Concatenates both lists, sorts them with SortableEntry.ORDER, unwraps the files, keeps the
     * first file seen for each path and caps the result at 50. For example, 30 and 25 entries with
     * 3 shared paths give 52 unique files, of which the first 50 in sort order are returned.
     */
    public final List<ApkItem> mergeSorted(List<SortableEntry<ApkItem>> leftList, List<SortableEntry<ApkItem>> rightList) {
        List[] lists = new List[]{leftList, rightList};
        int total = 0;
        int count = lists.length;
        int index = 0;
        while (index < count) {
            total += lists[index].size();
            ++index;
        }
        ArrayList<SortableEntry<ApkItem>> merged = new ArrayList<>(total);
        count = lists.length;
        index = 0;
        while (index < count) {
            merged.addAll(lists[index]);
            ++index;
        }
        Collections.sort(merged, SortableEntry.ORDER);
        List<ApkItem> items = new ArrayList<>(merged.size());
        Iterator entryIterator = merged.iterator();
        while (entryIterator.hasNext()) {
            SortableEntry<ApkItem> entry = (SortableEntry<ApkItem>) entryIterator.next();
            ApkItem unwrapped = MediaPickerViewModel.unwrapMediaFile(entry);
            if (unwrapped != null) {
                items.add(unwrapped);
            }
        }
        // Keep the first item for each path
        LinkedHashMap<String, ApkItem> map = new LinkedHashMap<>();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ApkItem item = (ApkItem)iterator.next();
            if (!map.containsKey(item.path)) {
                map.put(item.path, item);
            }
        }
        List<ApkItem> result = new ArrayList<>(map.values());
        // The returned list is a subList view backed by result, not a separate copy.
        return result.subList(0, Math.min(50, result.size()));
    }

    /**
     * Repository recents are moved to the work scheduler so the combine in combineSources runs
     * there.
     */
    public final Flowable<List<SortableEntry<ApkItem>>> loadRecents(RecentRepository recents, AppExecutors executors) {
        return recents.selectedItems.observeOn(executors.workScheduler);
    }

    @Override
    public void onCleared() {
        // Disposes the pending delete tasks, which are the only subscriptions added to
        // disposables, so no delete result arrives after the model is cleared.
        this.disposables.clear();
    }

    public void deleteFile(ApkItem item) {
        // Deletes on the I/O scheduler, then waits two seconds on the main scheduler before
        // dropping the path from pendingDeletes. On failure the error is reported and
        // unmarkDeleting puts the item back into the lists.
        Disposable disposable = Single.fromCallable(() -> trashRepo.delete(item.path))
                .subscribeOn(appExecutors.ioScheduler)
                .observeOn(appExecutors.mainScheduler())
                .delay(2, TimeUnit.SECONDS, appExecutors.mainScheduler())
                .subscribe(it -> pendingDeletes.remove(item.path), it -> {
                    ErrorConverter.report(it);
                    unmarkDeleting(item);
                });
        this.disposables.add(disposable);
    }

    public LiveData<List<SelectableItem>> getAllItems() {
        // Installed apps and APK files found through MediaStore are joined with combineLatest,
        // which waits until both have emitted once and then re-joins whenever either changes.
        Flowable<List<FileItem>> appsObservable = this.itemMerger.loadUserApps();

        // App files from MediaStore
        Flowable<List<FileItem>> apksObservable = this.itemMerger.resolveApks(this.queryMedia(MediaType.APP, ApkItem::fromRow));

        // Merge both sources
        Flowable<List<FileItem>> merged = Flowable.combineLatest(appsObservable, apksObservable,
                (apps, apks) -> {
                    // Combine lists
                    List<FileItem> combined = new ArrayList<>(apps.size() + apks.size());
                    combined.addAll(apps);
                    combined.addAll(apks);

                    // The joined list puts apps before APK files and is passed whole to
                    // removeDuplicates.
                    return itemMerger.removeDuplicates(combined);
                });

        Flowable<List<SelectableItem>> combinedItems = Flowable.combineLatest(merged, this.selectionsObservable,
                this.pendingTriggerObservable, (items, selections, trigger) -> this.buildItems(items, selections, trigger));

        // Drops a rebuilt list when it equals the previous one by List.equals.
        Flowable<List<SelectableItem>> distinctItems = combinedItems.distinctUntilChanged();
        return (LiveData) new LiveDataWrapper(toPublisher(distinctItems));
    }

    public LiveData<List<SelectableItem>> getItems(MediaType type) {
        return this.getItemsWithMapper(type, ApkItem::fromRow);
    }

    /**
     * Same shape as the app and recents pipelines: the media query for the type, mapped with
     * mapper, is combined with the selections and the trigger, and repeats of an equal list are
     * dropped.
     */
    public final LiveData<List<SelectableItem>> getItemsWithMapper(MediaType type, Transformer<MediaRow, ApkItem> mapper) {
        Flowable<List<ApkItem>> querySource = this.queryMedia(type, mapper);
        Function3<List<ApkItem>, Set<String>, Object, List<SelectableItem>> combiner = (items, selections, trigger) -> this.buildItems(items, selections, trigger);
        Flowable<List<SelectableItem>> combined = Flowable.combineLatest(querySource, this.selectionsObservable, this.pendingTriggerObservable, combiner);
        Flowable<List<SelectableItem>> distinct = combined.distinctUntilChanged();
        return (LiveData) new LiveDataWrapper(toPublisher(distinct));
    }

    public LiveData<List<SelectableItem>> getImages() {
        return this.getItemsWithMapper(MediaType.IMAGE, ApkItem::fromRow);
    }

    /**
     * The trigger argument is never read; it is passed only so each trigger emission reruns this
     * method. Returning null from the mapper drops the item, which is how pending deletions
     * disappear.
     */
    public final List<SelectableItem> buildItems(List<? extends FileItem> list, Set<String> selectedPaths, Object trigger) {
        List<SelectableItem> items = DeviceUtils.mapNonNull(list, item -> {
            if (this.pendingDeletes.contains(item.getPath())) return null;  // Exclude pending deletions
            return new SelectableItem(item, selectedPaths.contains(item.getPath()));
        });
        return items;
    }

    /**
     * Takes MediaStore's recent rows and wraps each with its sort key, for merging with the
     * repository recents in combineSources.
     */
    public final Flowable<List<SortableEntry<ApkItem>>> loadRecentRows(AppExecutors executors) {
        return mediaLoader.recentRows()
                .observeOn(executors.workScheduler)
                .map(rows -> {
                    List entries = new ArrayList(rows.size());
                    for (MediaRow row : rows) {
                        SortableEntry<ApkItem> entry = wrapRow(row);
                        if (entry != null) {
                            entries.add(entry);
                        }
                    }
                    return entries;
                });
    }

    /**
     * Query MediaStore for media items of given type
     * Handles various media type-specific query strategies (file type, mime type, etc.)
     */
    public final Flowable<List<ApkItem>> queryMedia(MediaType mediaType, Transformer<MediaRow, ApkItem> mapper) {
        // One stream per media type is kept in mediaLoader.cache, so later calls reuse the same
        // query stream. Types whose query cannot be built get an empty list that is not cached.
        Flowable<List<MediaRow>> cached = this.mediaLoader.cache.get(mediaType);
        if (cached == null) {
            MediaLoader.MediaQuery mediaQuery;

            // The ordinal picks the query. Ordinals 0 (audio), 2 (video) and 7 (images) use their
            // MediaStore collections with no filter, 4 matches file paths by extension, 9 excludes
            // the type's MIME types, and any other ordinal matches them. An empty MIME list leaves
            // the query null.
            int mediaTypeOrdinal = mediaType.ordinal();
            if (mediaTypeOrdinal != 0) {
                if (mediaTypeOrdinal != 2) {
                    if (mediaTypeOrdinal != 4) {
                        mediaQuery = null;
                        if (mediaTypeOrdinal != 7) {
                            if (mediaTypeOrdinal != 9) {
                                // Match any of the type's MIME types
                                List mimeTypes = MediaTypeMap.getInstance().listMimeTypes(mediaType);
                                if (!mimeTypes.isEmpty()) {
                                    Uri filesUri = MediaStore.Files.getContentUri("external");
                                    mediaQuery = new MediaLoader.MediaQuery(mediaType, filesUri,
                                            MediaLoader.joinClauses(mimeTypes.size(), String.format(Locale.US, "%s = ?", "mime_type")),
                                            (String[]) mimeTypes.toArray(new String[0]));
                                }
                            } else {
                                // Exclude all of the type's MIME types
                                List mimeTypes = MediaTypeMap.getInstance().listMimeTypes(mediaType);
                                if (!mimeTypes.isEmpty()) {
                                    Uri filesUri = MediaStore.Files.getContentUri("external");
                                    // The NOT LIKE clauses are joined with AND, so a row passes
                                    // only when its MIME type is like none of the listed types.
                                    mediaQuery = new MediaLoader.MediaQuery(mediaType, filesUri,
                                            MediaLoader.joinClauses(mimeTypes.size(), String.format(Locale.US, "%s NOT LIKE ?", "mime_type"),
                                                    "AND"), (String[]) mimeTypes.toArray(new String[0]));
                                }
                            }
                        } else {
                            // Image
                            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            mediaQuery = new MediaLoader.MediaQuery(mediaType, imageUri, null, null);
                        }
                    } else {
                        // Query by file extension using _data LIKE ?
                        MediaTypeMap typeMap = MediaTypeMap.getInstance();
                        // Each extension becomes a LIKE pattern on the _data path column, with one
                        // placeholder per pattern in the joined clause.
                        Collection extensions = typeMap.listExtensions(mediaType);

                        List selection = new ArrayList<>(extensions.size());
                        Iterator iterator = extensions.iterator();
                        while (iterator.hasNext()) {
                            String ext = (String) iterator.next();
                            selection.add(MediaLoader.likePattern(ext));
                        }

                        // Build WHERE clause
                        String clause = String.format(Locale.US, "%s LIKE ?", "_data");
                        String fullClause = MediaLoader.joinClauses(selection.size(), clause);
                        String[] args = (String[]) selection.toArray(new String[0]);
                        Uri filesUri = MediaStore.Files.getContentUri("external");
                        mediaQuery = new MediaLoader.MediaQuery(mediaType, filesUri, fullClause, args);
                    }
                } else {
                    // Video
                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    mediaQuery = new MediaLoader.MediaQuery(mediaType, videoUri, null, null, null);
                }
            } else {
                // Audio
                Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                mediaQuery = new MediaLoader.MediaQuery(mediaType, audioUri, null, null, null);
            }

            if (mediaQuery == null) {
                cached = Flowable.just(Collections.emptyList());
            } else {
                final MediaLoader.MediaQuery query = mediaQuery;
                // Re-queries on each signal from querySource. Debounce waits for 250 ms without a
                // new signal, so a burst of changes causes one load, and LATEST drops older
                // signals while loads lag.
                Flowable<List<MediaRow>> mediaItemsSource = Flowable.create(MediaLoader.querySource(mediaLoader.resolver, mediaQuery), BackpressureStrategy.LATEST)
                        .debounce(250, TimeUnit.MILLISECONDS)
                        .flatMap(trigger -> mediaLoader.load(query, trigger));
                mediaLoader.cache.put(mediaType, mediaItemsSource);
                cached = mediaItemsSource;
            }
        }
        // Error handling is added per call, outside the cache. A failure is reported and replaced
        // by an empty list, after which that stream completes.
        Flowable<List<MediaRow>> withErrorLog = cached.doOnError(ErrorConverter::report);
        Flowable<List<MediaRow>> withFallback = withErrorLog.onErrorReturnItem(Collections.emptyList());
        Flowable<List<MediaRow>> observed = withFallback.observeOn(this.appExecutors.workScheduler);
        // Each row is converted by mapper into an ApkItem on the work scheduler.
        return observed.map(items -> DeviceUtils.mapList(items, mapper));
    }

    public void markDeleting(ApkItem item) {
        // Order matters: the path must be in pendingDeletes before the trigger fires, or the
        // rebuild would still include the item. The item is also removed from the selection.
        this.pendingDeletes.add(item.path);
        this.selectionRepo.remove(item);
        this.pendingTrigger.onNext(LOCK);
    }

    public static final Object LOCK;

    public LiveData<LoadState> getLoadState() {
        return this.loadStateLiveData;
    }

    public void unmarkDeleting(ApkItem item) {
        // Removing the path and then firing the trigger brings the item back into every list.
        this.pendingDeletes.remove(item.path);
        this.pendingTrigger.onNext(LOCK);
    }

    public void select(FileItem item) {
        this.selectionRepo.select(item);
    }

    public void seekTo(long position) {
        // The list adapter never reports a seek, so what a position would change is not known.
    }

    public LiveData<List<SelectableItem>> getRecents() {
        return this.recentsLiveData;
    }

    public enum LoadState {
        INITIAL_LOAD_WITH_RECENTS,
        INITIAL_LOAD_NO_RECENTS
    }

    /**
     * Recents pipeline: MediaStore recent rows and repository recents go through mergeSorted
     * whenever either changes. The result is resolved by itemMerger, stripped of duplicates, then
     * combined with the selections and the trigger like the other lists.
     */
    public final Flowable<List<SelectableItem>> combineSources(RecentRepository recents, AppExecutors executors) {
        Flowable<List<SortableEntry<ApkItem>>> recentResult = this.loadRecentRows(executors);
        Flowable<List<SortableEntry<ApkItem>>> recentsResult = this.loadRecents(recents, executors);
        Flowable<List<ApkItem>> mergedResult =
                Flowable.combineLatest(recentResult, recentsResult, (rows, entries) -> this.mergeSorted(rows, entries));
        Flowable<List<FileItem>> merged = this.itemMerger.resolveApks(mergedResult);
        merged = merged.map(itemMerger::removeDuplicates);
        Flowable<List<SelectableItem>> combined =
                Flowable.combineLatest(merged, this.selectionsObservable, this.pendingTriggerObservable, (items, selections, trigger) -> this.buildItems(items, selections, trigger));
        return combined.distinctUntilChanged();
    }
}
