/*
 * Holds the UI state for picking files and sending them to a nearby device. Two lists, items and
 * otherItems, combine the source's file and folder streams with a package-name filter. Each entry
 * becomes an unselected SelectableItem, and anything in pendingItems is then dropped. The hide and
 * unhide methods change that set and push UPDATE_TOKEN through trigger, so both lists recompute.
 * Selections go to the pending queue, sendItems ships the queued APK items and empties it, and
 * shared-preference counters gate the shortcut prompt. Session observers are attached in the
 * constructor and must be detached in onCleared, where the disposables are also released.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DownloadsViewModel extends ViewModel {

    /**
     * The only value pushed through trigger; its content is never read, only the fact that it was
     * emitted.
     */
    public static final Object UPDATE_TOKEN = new Object();

    public final NearbyConnector repository;

    public final TransferListViewModel sourceRepo;

    public final SelectionRepository pendingQueue;

    public final DownloadController sessionStore;

    public final PermissionHelper shortcutController;

    public final RecentRepository manager;

    public FileSharingHandler prefs;

    public final FileSharingStatsReporter notifier;

    public final TrashRepository fileHelper;

    public AppExecutors scheduler;

    public PackageScanner packageFilter;

    /**
     * UI status index; getTransferCompleted compares it with the RECEIVED tab index.
     */
    public final ValueLiveData<Integer> statusCode = new ValueLiveData<>();

    /**
     * True while the home-screen shortcut prompt should show; maybeShowShortcutPrompt sets it, and
     * accept, decline and hideShortcut clear it.
     */
    public final ValueLiveData<Boolean> shortcutVisible = new ValueLiveData<>();

    /**
     * Collects the lookups started by processById so onCleared can cancel any still running.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Items hidden from both lists. It is read on the work scheduler inside the combine functions
     * and written from the hide, unhide and processById paths, hence the synchronized wrapper.
     * Readers copy it under its lock before iterating.
     */
    public final Set<FileItem> pendingItems = Collections.synchronizedSet(new HashSet<FileItem>());

    /**
     * Each emission makes both lists filter again against the current pendingItems.
     */
    public final BehaviorSubject<Object> trigger;

    /**
     * Forwards connection, advertising, discovery and progress changes to the stats reporter; its
     * five observers are attached forever below and detached in onCleared.
     */
    public final FileSharingStatsReporter.SessionObserver listeners;

    // Observables

    public final LiveData<Set<FileItem>> selectedItems;

    public final LiveData<List<SelectableItem>> items;

    public final LiveData<List<SelectableItem>> otherItems;

    public DownloadsViewModel(NearbyConnector repository,
                       TransferListViewModel sourceRepo,
                       SelectionRepository pendingQueue,
                       DownloadController sessionStore,
                       PermissionHelper shortcutController,
                       RecentRepository manager,
                       FileSharingStatsReporter notifier,
                       MonotonicClock clock,
                       FileSharingHandler prefs,
                       TrashRepository fileHelper,
                       AppExecutors scheduler,
                       PackageScanner packageFilter,
                       PackageFilterSource packageFilterSource) {
        this.repository = repository;
        this.sourceRepo = sourceRepo;
        this.pendingQueue = pendingQueue;
        this.sessionStore = sessionStore;
        this.shortcutController = shortcutController;
        this.manager = manager;
        this.prefs = prefs;
        this.notifier = notifier;
        this.fileHelper = fileHelper;
        this.scheduler = scheduler;
        this.packageFilter = packageFilter;
        // Emits whenever the pending items change
        trigger = BehaviorSubject.createDefault(UPDATE_TOKEN);
        // LATEST keeps only the newest token if the worker falls behind; since the recomputation
        // reads the set at that moment, dropped tokens lose nothing.
        final Flowable<Object> updateTrigger =
                trigger.toFlowable(BackpressureStrategy.LATEST)
                        .observeOn(
                                scheduler.workScheduler);
        // Handle pending download list
        final Flowable<Set<FileItem>> downloadQueue =
                this.pendingQueue.selections;
        // Exposes the pending queue's selections as LiveData for the UI.
        selectedItems = new LiveDataWrapper<>(LiveDataWrapper.toPublisher(downloadQueue));
        // Set up rx to send items from apps
        final Flowable<List<SelectableItem>> appSource =
                Flowable.combineLatest(
                        Flowable.combineLatest(
                                // App items updated
                                sourceRepo.filesSubject,
                                // configured to buffer events to combine with filter
                                packageFilterSource.packageNames.toFlowable(
                                        BackpressureStrategy.BUFFER),
                                this::filterByPackage)
                                .map(
                                        list -> {
                                            // Every entry starts unselected; filterByPackage
                                            // returns FileItems, so the cast holds.
                                            List<SelectableItem> selectable = new ArrayList<>(list.size());
                                            for (Object entry : list) {
                                                selectable.add(new SelectableItem((FileItem) entry, false));
                                            }
                                            return selectable;
                                        })
                                // Filter unchanged lists
                                .distinctUntilChanged(),
                        // Pending items updated
                        updateTrigger,
                        // Combine back into master list filtering out pending items
                        (list, token) -> {
                            // The set is copied under its own lock because iterating a
                            // synchronized set without it could race with hide and unhide on
                            // another thread. Example: if pendingItems holds file A and the list
                            // is [A, B], the result is [B].
                            final Set<FileItem> set;
                            synchronized (pendingItems) {
                                set = new HashSet<>(pendingItems);
                            }
                            return DeviceUtils.filterList(list, new Predicate<SelectableItem>() {
                                @Override
                                public boolean apply(SelectableItem entry) {
                                    return !set.contains(entry.item);
                                }
                            });
                        });
        // Wraps the combined stream as LiveData for the app-item list.
        items = new LiveDataWrapper<>(LiveDataWrapper.toPublisher(appSource));

        // Same for the non-app items
        final Flowable<List<SelectableItem>> otherSource =
                Flowable.combineLatest(
                        Flowable.combineLatest(
                                sourceRepo.foldersSubject,
                                packageFilterSource.packageNames.toFlowable(
                                        BackpressureStrategy.BUFFER),
                                this::filterByPackage)
                                .map(
                                        list -> {
                                            // Same conversion as for app items; folder entries
                                            // also start unselected.
                                            List<SelectableItem> selectable = new ArrayList<>(list.size());
                                            for (Object entry : list) {
                                                selectable.add(new SelectableItem((FileItem) entry, false));
                                            }
                                            return selectable;
                                        })
                                .distinctUntilChanged(),
                        updateTrigger,
                        // Combine back into master list filtering out pending items
                        (list, token) -> {
                            // Same snapshot and filter as for app items, so a hidden item
                            // disappears from whichever list holds it.
                            final Set<FileItem> set;
                            synchronized (pendingItems) {
                                set = new HashSet<>(pendingItems);
                            }
                            return DeviceUtils.filterList(list, new Predicate<SelectableItem>() {
                                @Override
                                public boolean apply(SelectableItem entry) {
                                    return !set.contains(entry.item);
                                }
                            });
                        });
        // Wraps the folder stream as LiveData for the second list.
        otherItems = new LiveDataWrapper<>(LiveDataWrapper.toPublisher(otherSource));

        // Notifications
        listeners = new FileSharingStatsReporter.SessionObserver(
                        notifier, repository.connectionStatus,
                        repository.advertisingStatus,
                        repository.discoveryStatus,
                        sourceRepo.transferProgress,
                        sourceRepo.taskProgress,
                        clock);
        // Start observing the session sources
        FileSharingStatsReporter.SessionObserver observer = this.listeners;
        // A ViewModel has no lifecycle owner, so observeForever is used. These registrations stay
        // active until onCleared removes them, which means both lists of calls must stay matched.
        observer.advertisingStateData.observeForever(observer.advertisingObserver);
        observer.discoveringStateData.observeForever(observer.discoveringObserver);
        observer.connectionStateData.observeForever(observer.connectionObserver);
        observer.sentPercentData.observeForever(observer.sentObserver);
        observer.receivedPercentData.observeForever(observer.receivedObserver);
    }

    /**
     * Returns the item as an ApkItem, or null for any other FileItem type and for null.
     */
    public static ApkItem asApkItem(FileItem item) {
        return (item instanceof ApkItem) ? (ApkItem) item : null;
    }

    // Package Filter
    public final <T extends FileItem> List<FileItem> filterByPackage(List<T> list,
                                                                     String packageName) {
        // "no_package_info" resolves the whole list as APKs. Otherwise only the items of that
        // package are resolved again; the others are kept as they are. Duplicates are removed at
        // the end.
        List<FileItem> filtered = new ArrayList<>(list.size());
        if ("no_package_info".equals(packageName)) {
            filtered = packageFilter.resolveApkList(list);
        } else {
            // We have to filter and join lists
            PairedListHolder<T> parts =
                    DeviceUtils.partition(
                            list,
                            item -> {
                                DrawableEntry info = item.entry;
                                // Items with no entry, or whose label differs from packageName,
                                // are the ones kept as they are; a null entry never counts as a
                                // match.
                                return info == null || !packageName.equals(info.label);
                            });
            filtered.addAll(parts.items);
            filtered.addAll(packageFilter.resolveApkList(parts.backup));
        }
        return packageFilter.removeDuplicates(filtered);
    }

    @Override
    public void onCleared() {
        FileSharingStatsReporter.SessionObserver observer = this.listeners;
        observer.advertisingStateData.removeObserver(observer.advertisingObserver);
        observer.discoveringStateData.removeObserver(observer.discoveringObserver);
        observer.connectionStateData.removeObserver(observer.connectionObserver);
        observer.sentPercentData.removeObserver(observer.sentObserver);
        observer.receivedPercentData.removeObserver(observer.receivedObserver);
        disposables.dispose();
    }

    // Operations

    // Change UI state
    public void setStatus(int i) {
        statusCode.setValue(i);
    }

    // Send from internal storage
    public void sendItems(Context context,
                  String target,
                  Set<FileItem> set) {
        // A null set is ignored. Items that are not ApkItem are neither sent nor marked, yet the
        // whole queue is still cleared afterwards.
        if (set == null) {
            return;
        }
        List<ApkItem> list = new ArrayList<>(set.size());
        for (FileItem item : set) {
            ApkItem apk = asApkItem(item);
            if (apk != null) {
                list.add(apk);
            }
        }
        // Each APK is sent on its own to the same target.
        for (ApkItem apk : list) {
            repository.sendFile(context, target, apk);
        }
        // Tell files were shared
        manager.markSent(list);
        // Clear pending queue
        pendingQueue.selected.clear();
        // In this class, publish follows every direct change to selected, here and in addFromUri.
        pendingQueue.publish();
    }

    // Select a single item from another app
    public void addFromUri(Uri uri) {
        // Only op-internal URIs are accepted; any other scheme is ignored.
        if (!"op-internal".equals(uri.getScheme()))
        {
            return;
        }
        ApkItem item = null;
        if ("op-internal".equals(uri.getScheme()))
        {
            String path = uri.getQueryParameter("path");
            String name = uri.getQueryParameter("name");
            String sizeS = uri.getQueryParameter("size");
            // size stays null when the parameter is missing or not a valid long, and a null size
            // rejects the URI below. Example: size=abc throws NumberFormatException, which is
            // swallowed, so no item is added.
            Long size = null;
            try {
                if (!TextUtils.isEmpty(sizeS)) {
                    size = Long.valueOf(sizeS);
                }
            } catch (NumberFormatException ex) {
                // Catch block intentionally left empty
            }
            // path, name and size are all required; the URI itself is also stored on the item.
            if (!TextUtils.isEmpty(path)
                    && !TextUtils.isEmpty(name)
                    && size != null) {
                item = new ApkItem(path, size, uri);
            }
        }
        if (item == null) {
            return;
        }
        // Deliver back to the queue
        pendingQueue.selected.add(item);
        // The queue is published before markSelected is called.
        pendingQueue.publish();
        // Tell the repo we added something
        manager.markSelected(Collections.singletonList(item));
    }

    /**
     * Apps without an id are skipped entirely.
     */
    public void processApp(AppItem item) {
        if (item.id != null) {
            processById(item.id, item);
        }
    }

    public void processFile(StorageFileItem item) {
        processById(item.id, item);
    }

    /**
     * Looks up the id on the io scheduler and, on success, removes the item from pendingItems on
     * the main thread. Unlike unhide, it pushes nothing to trigger, so the lists show the item
     * again only at their next recomputation. The item stays pending if the lookup takes longer
     * than two seconds or throws. It also stays pending if the lookup returns null, since RxJava 2
     * rejects null from fromCallable; all three cases end in the empty error handler.
     */
    public final void processById(final String id, final FileItem item) {
        Disposable disposable =
                Single.fromCallable(
                                () -> fileHelper.lookup(id))
                        .subscribeOn(
                                scheduler.ioScheduler)
                        .observeOn(
                                scheduler.mainScheduler())
                        .timeout(2L, TimeUnit.SECONDS)
                        .subscribe(
                                result -> {
                                    pendingItems.remove(item);
                                },
                                e -> {
                                });
        disposables.add(disposable);
    }

    public void setServiceId(StartRequest.Token id) {
        sessionStore.serviceId.setValue(id);
    }

    /**
     * Hides the item from the lists and also selects it in the pending queue. The token is pushed
     * after the set changes so the recomputation sees the new member.
     */
    public void hideApp(AppItem item) {
        pendingItems.add(item);
        trigger.onNext(UPDATE_TOKEN);
        pendingQueue.select(item);
    }

    public void hideFile(StorageFileItem item) {
        pendingItems.add(item);
        trigger.onNext(UPDATE_TOKEN);
        pendingQueue.select(item);
    }

    /**
     * Only shows the item again; it stays selected in the pending queue.
     */
    public void unhideApp(AppItem item) {
        pendingItems.remove(item);
        trigger.onNext(UPDATE_TOKEN);
    }

    public void unhideFile(StorageFileItem item) {
        pendingItems.remove(item);
        trigger.onNext(UPDATE_TOKEN);
    }

    /**
     * Hides the prompt, creates the home-screen shortcut, then reports acceptance.
     */
    public void acceptShortcut() {
        shortcutVisible.setValue(false);
        shortcutController.addToHomescreen(); // Create shortcut
        notifier.reportOnboardingAccepted();
    }

    public void declineShortcut() {
        shortcutVisible.setValue(false);
        notifier.reportOnboardingDeclined(); // Decline shortcut
    }

    /**
     * Writes only when the value is currently true, so observers get no redundant false.
     */
    public void hideShortcut() {
        if (Boolean.TRUE.equals(shortcutVisible.getValue())) {
            shortcutVisible.setValue(false);
        }
    }

    /**
     * While no shortcut has been added, putSumInt is passed the current openings count, 1 and an
     * editor. The second check offers the prompt only when the stored count equals 3, which ties
     * it to one particular opening rather than to every opening after it.
     */
    public void onOpened() {
        if (!prefs.preferences.getBoolean("shortcut_was_added", false)) {
            BuilderUtil.putSumInt(
                    prefs.preferences.getInt("no_of_openings_with_no_shortcut_added", 0),
                    1,
                    prefs.preferences.edit(),
                    "no_of_openings_with_no_shortcut_added");
        }
        if (prefs.isEnabled()
                && prefs.preferences.getInt(
                "no_of_openings_with_no_shortcut_added", 0)
                == 3) {
            maybeShowShortcutPrompt();
        }
    }

    public void requestShortcutPrompt() {
        maybeShowShortcutPrompt();
    }

    public void resetTransfers() {
        TransferListViewModel source = sourceRepo;
        // Every unfinished transfer is marked failed before the lists are published again.
        DeviceUtils.forEachNotify(
                source.transfers,
                transfer -> {
                    source.markFailed(transfer);
                });
        DeviceUtils.forEachNotify(
                source.tasks,
                transfer -> {
                    source.markFailed(transfer);
                });
        // Both lists are published after the loops, so observers see every failed state together.
        // Nulling progress afterwards means getTransferCompleted's progress check cannot match
        // 100.
        source.publishTransfers();
        source.publishTasks();
        // Reset progress values
        source.transferProgress.setValue(null);
        source.taskProgress.setValue(null);
    }

    public void resetSession() {
        sessionStore.reset();
    }

    /**
     * Needs platform support, enabled prefs, no shortcut added yet, and an impressions count below
     * 3. Each showing passes the count and 1 to putSumInt, so with counts 0, 1 and 2 it shows, and
     * from 3 on it does not.
     */
    public final void maybeShowShortcutPrompt() {
        if (shortcutController.isSupported()) {
            if (prefs.isEnabled()
                    && !prefs.preferences.getBoolean(
                    "shortcut_was_added", false)
                    && prefs.preferences.getInt(
                    "no_of_shortcut_onboarding_impressions", 0) < 3) {
                shortcutVisible.setValue(true);
                BuilderUtil.putSumInt(
                        prefs.preferences.getInt("no_of_shortcut_onboarding_impressions", 0),
                        1,
                        prefs.preferences.edit(),
                        "no_of_shortcut_onboarding_impressions");
                notifier.reportOnboardingShown();
            }
        }
    }

    public void resetConnection() {
        repository.reset();
    }

    // Observables

    public LiveData<String> getStatusMessage() {
        return sourceRepo.errorEvents;
    }

    public LiveData<NearbyConnector.ConnectionState> getConnectionState() {
        return repository.connectionStatus;
    }

    public LiveData<NearbyConnector.Endpoint> getConnectionEndpoint() {
        return repository.connectionSubject;
    }

    public LiveData<Double> getSendProgress() {
        return sourceRepo.transferProgress;
    }

    public LiveData<Double> getReceiveProgress() {
        return sourceRepo.taskProgress;
    }

    public LiveData<SizedResult> getResult() {
        return sessionStore.result;
    }

    public LiveData<StartRequest.Token> getServiceId() {
        return sessionStore.serviceId;
    }

    public LiveData<List<SelectableItem>> getItems() {
        return items;
    }

    /**
     * Builds a new MediatorLiveData on each call, so callers should keep and observe the returned
     * instance. It turns false when the status equals RECEIVED or the item list is null or empty.
     * It turns true when send progress equals exactly 100.0 while the status is not RECEIVED.
     * Otherwise it keeps its last value. Example: progress 100 with status 0 gives true, and a
     * later change of status to RECEIVED gives false.
     */
    public LiveData<Boolean> getTransferCompleted() {
        final MediatorLiveData<Boolean> merged = new MediatorLiveData<>();
        final LiveData<Integer> statuses = statusCode;
        final LiveData<Double> currentProgress = sourceRepo.transferProgress;
        final LiveData<List<SelectableItem>> receivedFiles = getItems();
        // Hide once the status is RECEIVED
        merged.addSource(
                statuses,
                new BooleanObserver<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (DeviceUtils.equalsNullSafe(integer, NearbyPagerAdapter.NearbyTab.RECEIVED.index)) {
                            merged.setValue(false);
                        }
                    }
                });
        // Show when the progress reaches 100% outside the RECEIVED status
        merged.addSource(
                currentProgress,
                new BooleanObserver<Double>() {
                    @Override
                    public void onChanged(Double d) {
                        if (!DeviceUtils.equalsNullSafe(
                                statuses.getValue(), NearbyPagerAdapter.NearbyTab.RECEIVED.index)
                                && DeviceUtils.equalsNullSafe(d, 100.)) {
                            merged.setValue(true);
                        }
                    }
                });
        // Hide when the item list is empty
        merged.addSource(
                receivedFiles,
                new BooleanObserver<List<SelectableItem>>() {
                    @Override
                    public void onChanged(List<SelectableItem> list) {
                        if (list == null || list.isEmpty()) {
                            merged.setValue(false);
                        }
                    }
                });
        return merged;
    }

    public LiveData<Set<FileItem>> getSelectedItems() {
        return selectedItems;
    }

    public LiveData<Integer> getStatusCode() {
        return statusCode;
    }

    public LiveData<List<SelectableItem>> getOtherItems() {
        return otherItems;
    }

    public LiveData<Boolean> getShortcutVisible() {
        return shortcutVisible;
    }
}
