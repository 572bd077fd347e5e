package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Exposes the file-sharing lists, selection and session state as LiveData. Items waiting in
 * pendingItems are hidden from both lists until they are unhidden or looked up.
 */
public class DownloadsViewModel extends ViewModel {

    public static final Object UPDATE_TOKEN = new Object();

    public final NearbyConnector repository;

    public final SourceHub sourceRepo;

    public final SelectionRepository pendingQueue;

    public final DownloadController sessionStore;

    public final ShortcutController shortcutController;

    public final RecentRepository manager;

    public FileSharingHandler prefs;

    public final FileSharingStatsReporter notifier;

    public final TrashRepository fileHelper;

    public AppExecutors scheduler;

    public PackageScanner packageFilter;

    public final ValueLiveData<Integer> statusCode = new ValueLiveData<>();

    public final ValueLiveData<Boolean> shortcutVisible = new ValueLiveData<>();

    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * This set is synchronized because it is read on the computation scheduler and written from
     * the UI calls.
     */
    public final Set<FileItem> pendingItems = Collections.synchronizedSet(new HashSet<FileItem>());

    public final Observable2<Object> trigger;

    public final FileSharingStatsReporter.SessionObserver listeners;

    // Observables

    public final LiveData<Set<FileItem>> selectedItems;

    public final LiveData<List<SelectableItem>> items;

    public final LiveData<List<SelectableItem>> otherItems;

    public DownloadsViewModel(NearbyConnector repository,
                       SourceHub sourceRepo,
                       SelectionRepository pendingQueue,
                       DownloadController sessionStore,
                       ShortcutController shortcutController,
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
        trigger = Observable2.createDefault(UPDATE_TOKEN);
        final Observable4<Object> updateTrigger =
                trigger.toFlowable(BackpressureMode.LATEST)
                        .observeOn(
                                scheduler.computationScheduler);
        // Handle pending download list
        final Observable4<Set<FileItem>> downloadQueue =
                this.pendingQueue.updates;
        selectedItems = new LiveDataWrapper<>(downloadQueue);
        // Set up rx to send items from apps
        final Observable4<List<SelectableItem>> appSource =
                Observable4.combineLatest(
                        Observable4.combineLatest(
                                // App items updated
                                sourceRepo.appItems,
                                // configured to buffer events to combine with filter
                                packageFilterSource.packageNames.toFlowable(
                                        BackpressureMode.BUFFER),
                                this::filterByPackage)
                                .map(
                                        list -> {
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
                            // The pending set is copied first, so the filter sees one snapshot
                            // even if the set changes meanwhile.
                            Set<FileItem> set = new HashSet<>(pendingItems);
                            return ObjectsUtil.filterList(list, new Predicate<SelectableItem>() {
                                @Override
                                public boolean test(SelectableItem entry) {
                                    return !set.contains(entry.item);
                                }
                            });
                        });
        items = new LiveDataWrapper<>(appSource);

        // Same for the non-app items
        final Observable4<List<SelectableItem>> otherSource =
                Observable4.combineLatest(
                        Observable4.combineLatest(
                                sourceRepo.fileItems,
                                packageFilterSource.packageNames.toFlowable(
                                        BackpressureMode.BUFFER),
                                this::filterByPackage)
                                .map(
                                        list -> {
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
                            Set<FileItem> set = new HashSet<>(pendingItems);
                            return ObjectsUtil.filterList(list, new Predicate<SelectableItem>() {
                                @Override
                                public boolean test(SelectableItem entry) {
                                    return !set.contains(entry.item);
                                }
                            });
                        });
        otherItems = new LiveDataWrapper<>(otherSource);

        // Notifications
        listeners = new FileSharingStatsReporter.SessionObserver(
                        notifier, repository.connectionStatus,
                        repository.advertisingStatus,
                        repository.discoveryStatus,
                        sourceRepo.sendProgress,
                        sourceRepo.receiveProgress,
                        clock);
        // Start observing the session sources
        FileSharingStatsReporter.SessionObserver observer = this.listeners;
        // Each observer registered here is removed in a(); the two lists must stay in step.
        observer.advertisingStatus.a(observer.advertisingObserver);
        observer.discoveryStatus.a(observer.discoveryObserver);
        observer.connectionStatus.a(observer.connectionObserver);
        observer.sendProgress.a(observer.sendProgressObserver);
        observer.receiveProgress.a(observer.receiveProgressObserver);
    }

    public static ApkItem asApkItem(FileItem item) {
        return (item instanceof ApkItem) ? (ApkItem) item : null;
    }

    // Package Filter
    public final <T extends FileItem> List<FileItem> filterByPackage(List<T> list,
                                                                     String packageName) {
        // "no_package_info" resolves the whole list as APKs. Otherwise items whose package name
        // matches, or that have no package info, are kept as they are and the rest are resolved.
        // Duplicates are removed at the end.
        List<FileItem> filtered = new ArrayList<>(list.size());
        if ("no_package_info".equals(packageName)) {
            filtered = packageFilter.resolveApkList(list);
        } else {
            // We have to filter and join lists
            PartitionResult<T> parts =
                    ObjectsUtil.partition(
                            list,
                            item -> {
                                AppPackageInfo info = item.flags;
                                return info == null || !packageName.equals(info.name);
                            });
            filtered.addAll(parts.matched);
            filtered.addAll(packageFilter.resolveApkList(parts.rest));
        }
        return packageFilter.removeDuplicates(filtered);
    }

    /**
     * Clearing hook: unregisters the session observers and disposes the pending lookups.
     */
    @Override
    public void onCleared() {
        FileSharingStatsReporter.SessionObserver observer = this.listeners;
        observer.advertisingStatus.b(observer.advertisingObserver);
        observer.discoveryStatus.b(observer.discoveryObserver);
        observer.connectionStatus.b(observer.connectionObserver);
        observer.sendProgress.b(observer.sendProgressObserver);
        observer.receiveProgress.b(observer.receiveProgressObserver);
        disposables.dispose();
    }

    // Operations

    // Change UI state
    public void setStatus(int i) {
        statusCode.b(i);
    }

    // Send from internal storage
    public void sendItems(Context context,
                  String target,
                  Set<FileItem> set) {
        // Only ApkItem entries are sent and marked shared, but the whole pending queue is cleared
        // afterwards.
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
        for (ApkItem apk : list) {
            repository.sendFile(context, target, apk);
        }
        // Tell files were shared
        manager.markShared(list);
        // Clear pending queue
        pendingQueue.selected.clear();
        pendingQueue.publish();
    }

    // Select a single item from another app
    public void addFromUri(Uri uri) {
        // Only "op-internal" URIs are accepted. Path, name and a numeric size are all required,
        // and an invalid size silently rejects the URI.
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
            Long size = null;
            try {
                if (!TextUtils.isEmpty(sizeS)) {
                    size = Long.valueOf(sizeS);
                }
            } catch (NumberFormatException ex) {
                // Catch block intentionally left empty
            }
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
        pendingQueue.publish();
        // Tell the repo we added something
        manager.markAdded(Collections.singletonList(item));
    }

    public void processApp(AppItem item) {
        if (item.id != null) {
            processById(item.id, item);
        }
    }

    public void processFile(StorageFileItem item) {
        processById(item.id, item);
    }

    /**
     * The lookup times out after 2 seconds. On success the item is unhidden from the set but no
     * trigger is emitted, so the lists refresh only on the next trigger. Errors are ignored.
     */
    public final void processById(final String id, final FileItem item) {
        vt6 disposable =
                mt6.a(
                                () -> fileHelper.lookup(id))
                        .b(
                                scheduler.ioScheduler)
                        .a(
                                scheduler.mainThread())
                        .a(2L, TimeUnit.SECONDS)
                        .a(
                                result -> {
                                    pendingItems.remove(item);
                                },
                                e -> {
                                });
        disposables.add(disposable);
    }

    public void setServiceId(StartRequest.Token id) {
        sessionStore.serviceId.b(id);
    }

    /**
     * Hiding pushes a trigger so the lists drop the item at once, and it also selects the item.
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

    public void unhideApp(AppItem item) {
        pendingItems.remove(item);
        trigger.onNext(UPDATE_TOKEN);
    }

    public void unhideFile(StorageFileItem item) {
        pendingItems.remove(item);
        trigger.onNext(UPDATE_TOKEN);
    }

    public void acceptShortcut() {
        shortcutVisible.b(false);
        shortcutController.createShortcut(); // Create shortcut
        notifier.onShortcutAccepted();
    }

    public void declineShortcut() {
        shortcutVisible.b(false);
        notifier.onShortcutDeclined(); // Decline shortcut
    }

    public void hideShortcut() {
        if (Boolean.TRUE.equals(shortcutVisible.a())) {
            shortcutVisible.a(false);
        }
    }

    /**
     * The open counter stops rising once a shortcut was added. The prompt is tried only when the
     * count is exactly 3, so it fires once.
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
        SourceHub source = sourceRepo;
        // Every transfer is cancelled before the lists are cleared; clearing first would leave
        // them running.
        ObjectsUtil.forEachNotify(
                source.activeTransfers,
                transfer -> {
                    source.cancel((ProgressState) transfer);
                });
        ObjectsUtil.forEachNotify(
                source.pendingTransfers,
                transfer -> {
                    source.cancel((ProgressState) transfer);
                });
        source.clearActive();
        source.clearPending();
        // Reset progress values
        source.sendProgress.b(null);
        source.receiveProgress.b(null);
    }

    public void resetSession() {
        sessionStore.reset();
    }

    /**
     * Shown at most 3 times, and only if a shortcut can be added and none was added before.
     */
    public final void maybeShowShortcutPrompt() {
        if (shortcutController.canAddShortcut()) {
            if (prefs.isEnabled()
                    && !prefs.preferences.getBoolean(
                    "shortcut_was_added", false)
                    && prefs.preferences.getInt(
                    "no_of_shortcut_onboarding_impressions", 0) < 3) {
                shortcutVisible.b(true);
                BuilderUtil.putSumInt(
                        prefs.preferences.getInt("no_of_shortcut_onboarding_impressions", 0),
                        1,
                        prefs.preferences.edit(),
                        "no_of_shortcut_onboarding_impressions");
                notifier.onShortcutPromptShown();
            }
        }
    }

    public void resetConnection() {
        repository.reset();
    }

    // Observables

    public LiveData<String> getStatusMessage() {
        return sourceRepo.statusMessage;
    }

    public LiveData<NearbyConnector.State> getConnectionState() {
        return repository.connectionStatus;
    }

    public LiveData<NearbyConnector.Endpoint> getConnectionEndpoint() {
        return repository.connectionSubject;
    }

    public LiveData<Double> getSendProgress() {
        return sourceRepo.sendProgress;
    }

    public LiveData<Double> getReceiveProgress() {
        return sourceRepo.receiveProgress;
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
     * The value is true when send progress reaches exactly 100 outside the RECEIVED status. It
     * becomes false on RECEIVED or when the item list is empty. Each call builds a new merged
     * source.
     */
    public LiveData<Boolean> getTransferCompleted() {
        final MediatorLiveData<Boolean> merged = new MediatorLiveData<>();
        final LiveData<Integer> statuses = statusCode;
        final LiveData<Double> currentProgress = sourceRepo.sendProgress;
        final LiveData<List<SelectableItem>> receivedFiles = getItems();
        // Hide once the status is RECEIVED
        merged.addSource(
                statuses,
                new BooleanObserver<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (ObjectsUtil.equalsNullSafe(integer, FileSharingState.StartAppMode.RECEIVED.value)) {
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
                        if (!ObjectsUtil.equalsNullSafe(
                                statuses.getValue(), FileSharingState.StartAppMode.RECEIVED.value)
                                && ObjectsUtil.equalsNullSafe(d, 100.)) {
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
