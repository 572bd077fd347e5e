/*
 * Holds in-memory lists of nearby file transfers (TransferFile) and received files (ResultTask)
 * and exposes them as reactive streams. After each change to those lists, publishTransfers or
 * publishTasks pushes a copy into a BehaviorSubject. Each subject is combined with stored recent
 * items from RecentRepository through mergeItems, giving filesSubject and foldersSubject, and both
 * feed an isEmpty LiveData. Static helpers apply Nearby PayloadTransferUpdate statuses to entries,
 * compute progress percentages and move received files into a shared folder on external storage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.LongSparseArray;

import androidx.lifecycle.LiveData;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.opera.android.freemusic.statistics.FreeMusicFileSharingExchangedEvent;
import com.opera.mini.nativc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

public class TransferListViewModel {

	/**
	 * Static, so shared by all instances. It is taken once for each new entry id and breaks ties
	 * between entries with equal timestamps when sorting.
	 */
	public static int nextSequence;
	/**
	 * Read from the app_name string through AppServices.appContext when the class loads.
	 */
	public static final String SHARED_FOLDER_NAME = AppServices.appContext.getString(R.string.app_name);
	public final ValueLiveData<Double> transferProgress = new ValueLiveData<>();
	public final ValueLiveData<Double> taskProgress = new ValueLiveData<>();
	public final BehaviorSubject<List<TransferFile>> transfersSubject = BehaviorSubject.create();
	public final BehaviorSubject<List<ResultTask>> tasksSubject = BehaviorSubject.create();
	/**
	 * Paths keyed by transfer id. onFileStarted moves a path onto the matching task and removes it
	 * here.
	 */
	public final LongSparseArray<String> pendingPaths = new LongSparseArray<>();
	public final EventLiveData<String> errorEvents = new EventLiveData<>();
	public final ArrayList<TransferFile> transfers = new ArrayList<>();
	public final ArrayList<ResultTask> tasks = new ArrayList<>();
	public final Context context;
	public final AppExecutors scheduler;
	public final RecentRepository recentStore;
	public final Flowable<List<NearbyFileItem>> filesSubject;
	public final Flowable<List<SentFileItem>> foldersSubject;
	public final LiveData<Boolean> isEmpty;

	public TransferListViewModel(Context context, AppExecutors scheduler, RecentRepository recentStore) {
		this.context = context;
		this.scheduler = scheduler;
		// Publishing first gives both BehaviorSubjects an initial empty list, so combineLatest can
		// emit as soon as stored items arrive.
		this.publishTransfers();
		this.publishTasks();
		this.recentStore = recentStore;
		Flowable<List<SortableEntry<NearbyFileItem>>> receivedItems = recentStore.receivedItems.observeOn(scheduler.workScheduler);
		// Combines the latest task snapshot with stored received items on the work scheduler and
		// drops a list equal to the previous one. replay(1).refCount() shares the last result
		// among subscribers, and the 250 ms debounce emits only the last of a burst.
		// BackpressureStrategy.LATEST keeps only the newest task list when downstream falls
		// behind.
		this.filesSubject = Flowable.combineLatest(this.tasksSubject.toFlowable(BackpressureStrategy.LATEST).observeOn(scheduler.workScheduler), receivedItems, this::toFileItems)
				.distinctUntilChanged()
				.replay(1)
				.refCount()
				.debounce(250L, TimeUnit.MILLISECONDS, scheduler.workScheduler);
		Flowable<List<SortableEntry<SentFileItem>>> sentItems = recentStore.sentItems.observeOn(scheduler.workScheduler);
		// Same pipeline as filesSubject, built from transfers and stored sent items.
		this.foldersSubject = Flowable.combineLatest(this.transfersSubject.toFlowable(BackpressureStrategy.LATEST).observeOn(scheduler.workScheduler), sentItems, this::toFolderItems)
				.distinctUntilChanged()
				.replay(1)
				.refCount()
				.debounce(250L, TimeUnit.MILLISECONDS, scheduler.workScheduler);
		// True only when both merged lists are empty, and emitted only when that value changes.
		Flowable<Boolean> emptyState = Flowable.combineLatest(this.filesSubject, this.foldersSubject,
				(files, folders) -> files.isEmpty() && folders.isEmpty()).distinctUntilChanged();
		this.isEmpty = new LiveDataWrapper<>(LiveDataWrapper.toPublisher(emptyState));
	}

	public static OptionalValue<String> moveToSharedFolder(String fileName, File file) {
		if (!FileCopier.isExternalStorageMounted()) {
			return OptionalValue.empty();
		}
		String folderPath = Environment.getExternalStorageDirectory() + "/" + SHARED_FOLDER_NAME + "/";
		File folder = new File(folderPath);
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}
		File target = new File(folder, fileName);
		int counter = 1;
		String candidate;
		// prefix "(n) " until the name is free
		for (; target.exists(); target = new File(folder, candidate)) {
			// Worked example: if "a.mp3" exists, the loop tries "(2) a.mp3", then "(3) a.mp3", and
			// so on. The counter starts at 1 and is raised before use, so the first prefix is 2.
			counter++;
			candidate = String.format(Locale.US, "(%d) ", counter) + fileName;
		}
		// Names that resolve outside the folder after canonicalisation, such as ones containing
		// "../", are refused.
		if (!isInsideFolder(folder, target)) {
			return OptionalValue.empty();
		}
		if (FileCopier.moveFile(file, target)) {
			// Returns the new path only after a successful move. It is empty when storage is not
			// mounted, the target is outside the folder, or the move fails.
			return OptionalValue.just(target.getPath());
		}
		return OptionalValue.empty();
	}

	private static boolean isInsideFolder(File folder, File target) {
		try {
			String folderPath = folder.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The separator is appended so that a folder "/x/App" does not match a target under
			// "/x/AppOther".
			return targetPath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static <T extends FileItem, K extends TransferEntry<T>> List<T> mergeItems(List<K> entries, List<SortableEntry<T>> stored, Transformer<T, String> keyFunction) {
		// Live entries become snapshots first; an entry whose createItem throws
		// InstantiationException is left out.
		List<SortableEntry<T>> snapshots = new ArrayList<>(entries.size());
		Iterator<K> iterator = entries.iterator();
		while (iterator.hasNext()) {
			SortableEntry<T> snapshot = toSnapshot(iterator.next());
			if (snapshot != null) {
				snapshots.add(snapshot);
			}
		}

		// Null keys are not collected, so stored entries whose key is null are never dropped as
		// duplicates.
		Set<String> keys = new HashSet<>(snapshots.size());
		DeviceUtils.forEachNotify(snapshots, snapshot -> {
			String key = keyFunction.apply(snapshot.item);
			if (key != null) {
				keys.add(key);
			}
		});
		// stored entries are dropped when a live entry has the same key
		List<SortableEntry<T>> remaining = DeviceUtils.filterList(stored,
				(Predicate<SortableEntry<T>>) entry -> !keys.contains(keyFunction.apply(entry.item)));
		ArrayList<SortableEntry<T>> combined = new ArrayList<>(snapshots);
		combined.addAll(remaining);

		// Hidden items are removed only after merging, so a hidden live entry still replaces its
		// stored copy with the same key.
		ArrayList<SortableEntry<T>> visible = new ArrayList<>(combined.size());
		Iterator<SortableEntry<T>> combinedIterator = combined.iterator();
		while (combinedIterator.hasNext()) {
			SortableEntry<T> entry = combinedIterator.next();
			if (isVisible(entry)) {
				visible.add(entry);
			}
		}

		// newest first, then by sequence
		Collections.sort(visible, (first, second) -> {
			// Worked example: timestamps 200 and 100 put the 200 entry first. With equal
			// timestamps, sequence 3 comes before sequence 5.
			long secondTimestamp = second.timestamp;
			long firstTimestamp = first.timestamp;
			int result = secondTimestamp < firstTimestamp ? -1 : (secondTimestamp == firstTimestamp ? 0 : 1);
			if (result == 0) {
				return Integer.compare(first.sequence, second.sequence);
			}
			return result;
		});

		List<T> items = new ArrayList<>(visible.size());
		Iterator<SortableEntry<T>> visibleIterator = visible.iterator();
		while (visibleIterator.hasNext()) {
			items.add((T) unwrapItem(visibleIterator.next()));
		}
		return items;
	}

	public static <T extends TransferEntry<?>> void retainActive(ArrayList<T> entries) {
		// Keeps only REGISTERED and IN_PROGRESS entries in their order and refills the same list
		// object, so holders of the list see the result.
		ArrayList<T> active = new ArrayList<>(entries.size());
		Iterator<T> iterator = entries.iterator();
		while (iterator.hasNext()) {
			T entry = iterator.next();
			if (isActiveStatus(entry)) {
				active.add(entry);
			}
		}
		entries.clear();
		entries.addAll(active);
	}

	public static void applyUpdate(TransferEntry entry, PayloadTransferUpdate update) {
		// Status codes: 1 marks the entry finished and sets transferredBytes to the total, 2 marks
		// an error, 3 updates both byte counts and marks it in progress, and 4 marks it canceled.
		// Any other code leaves the entry unchanged.
		int status = update.getStatus();
		switch (status) {
		case 1:
			entry.status = TransferEntry.Status.FINISHED;
			entry.transferredBytes = update.getTotalBytes();
			break;
		case 2:
			entry.status = TransferEntry.Status.ERROR;
			break;
		case 3:
			entry.totalBytes = update.getTotalBytes();
			entry.status = TransferEntry.Status.IN_PROGRESS;
			entry.transferredBytes = update.getBytesTransferred();
			break;
		case 4:
			entry.status = TransferEntry.Status.CANCELED;
			break;
		default:
		}
	}

	public static boolean hasId(long id, TransferFile transfer) {
		return transfer.id == id;
	}

	public static boolean taskHasName(String name, ResultTask task) {
		return name.equals(task.name);
	}

	public static boolean transferHasName(String name, TransferFile transfer) {
		return name.equals(transfer.name);
	}

	public static boolean isVisibleTransfer(TransferFile transfer) {
		// && binds tighter than ||, so the check reads: in progress, or received and not hidden.
		return transfer.status == TransferEntry.Status.IN_PROGRESS || transfer.receiving && !transfer.hidden;
	}

	public static boolean isVisible(SortableEntry entry) {
		return !((FileItem) entry.item).hidden;
	}

	public static FileItem unwrapItem(SortableEntry entry) {
		return (FileItem) entry.item;
	}

	public static boolean isActiveStatus(TransferEntry entry) {
		TransferEntry.Status status = entry.status;
		return status == TransferEntry.Status.IN_PROGRESS || status == TransferEntry.Status.REGISTERED;
	}

	public static boolean hasPath(ResultTask task) {
		return task.path != null;
	}

	public static boolean isNotHidden(TransferFile transfer) {
		return !transfer.hidden;
	}

	public static boolean isInProgress(TransferEntry entry) {
		return entry.status == TransferEntry.Status.IN_PROGRESS;
	}

	public static Long getTotalBytes(TransferEntry entry) {
		return entry.totalBytes;
	}

	public static Long getTransferredBytes(TransferEntry entry) {
		return entry.transferredBytes;
	}

	public static <T extends FileItem> SortableEntry<T> toSnapshot(TransferEntry<T> entry) {
		try {
			// The snapshot keeps the entry's timestamp and sequence so mergeItems can sort by
			// them.
			return new SortableEntry<>(entry.createItem(), entry.timestamp, entry.sequence);
		} catch (InstantiationException e) {
			return null;
		}
	}

	public final <T extends TransferEntry<?>> Double computeProgress(Collection<T> entries) {
		// Only in-progress entries count. Worked example: 50 of 100 bytes plus 150 of 300 gives
		// 200 / 400 * 100 = 50.0. A total of 0 gives NaN or infinity from double division.
		ArrayList<T> inProgress = new ArrayList<>(entries.size());
		for (T entry : entries) {
			if (isInProgress(entry)) {
				inProgress.add(entry);
			}
		}
		long transferred = 0L;
		long total = 0L;
		Iterator<T> totalIterator = inProgress.iterator();
		while (totalIterator.hasNext()) {
			total += getTotalBytes(totalIterator.next());
		}
		Iterator<T> transferredIterator = inProgress.iterator();
		while (transferredIterator.hasNext()) {
			transferred += getTransferredBytes(transferredIterator.next());
		}
		if (inProgress.size() == 0) {
			// Null means no entry is in progress, which is different from 0 percent.
			return null;
		}
		double transferredValue = transferred;
		double totalValue = total;
		return transferredValue / totalValue * 100.0;
	}

	public final List<NearbyFileItem> toFileItems(List<ResultTask> tasks, List<SortableEntry<NearbyFileItem>> stored) {
		// Tasks without a path are dropped before merging, because ResultTask.createItem builds a
		// File from the path and new File(null) throws NullPointerException.
		List<ResultTask> withPath = new ArrayList<>(tasks.size());
		Iterator<ResultTask> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			ResultTask task = iterator.next();
			if (hasPath(task)) {
				withPath.add(task);
			}
		}
		return mergeItems(withPath, stored, FieldExtractor.INSTANCE);
	}

	@SuppressWarnings("unchecked")
	public final <T extends TransferEntry<?>> T findById(List<T> entries, long id) {
		// Callers treat a null result as "no entry with this id".
		return DeviceUtils.findFirst(entries, entry -> entry.id == id);
	}

	public final void publishTasks() {
		this.tasksSubject.onNext(new ArrayList<>(this.tasks));
	}

	public void onFileStarted(long id) {
		// The id is built before the lookup, so nextSequence advances even when an existing task
		// is reused.
		TransferEntry.Id entryId = new TransferEntry.Id(id, System.currentTimeMillis(), nextSequence++);
		ArrayList<ResultTask> tasks = this.tasks;
		ResultTask task = this.findById(tasks, id);
		if (task == null) {
			task = new ResultTask(entryId);
			// New entries go to the front of the list.
			tasks.add(0, task);
		}
		// A path stored earlier for this id is attached once and then removed from pendingPaths.
		String path = this.pendingPaths.get(id);
		if (path != null) {
			task.path = path;
			this.pendingPaths.remove(id);
		}
		this.publishTasks();
	}

	public void onTransferRegistered(long id, String endpointId, String name, long size) {
		// The sequence is used even when the transfer already exists. For an existing entry only
		// the name is updated; the size is used only for a new entry.
		TransferFile.Args args = new TransferFile.Args(id, System.currentTimeMillis(), nextSequence++, endpointId, name, size);
		ArrayList<TransferFile> transfers = this.transfers;
		TransferFile transfer = this.findById(transfers, id);
		if (transfer == null) {
			transfer = new TransferFile(args);
			transfers.add(0, transfer);
		}
		transfer.name = name;
		this.publishTransfers();
	}

	@SuppressLint("CheckResult")
	public final void reportFileExchanged(String path, boolean sent) {
		new File(path);
		// The id is extracted on the io scheduler and the event is posted on the main scheduler,
		// only when a value was found. The event's flag is !sent, so it is true for received
		// files.
		Single.fromCallable(() -> AppUtils.extractAudioSourceId(path))
				.subscribeOn(this.scheduler.ioScheduler)
				.observeOn(this.scheduler.mainScheduler())
				.subscribe(result -> {
					if (result.value != null) {
						String mediaId = result.value;
						EventBus.post(new FreeMusicFileSharingExchangedEvent(mediaId, !sent));
					}
				});
	}

	public final void markFailed(TransferEntry entry) {
		TransferEntry.Status status = entry.status;
		// Only REGISTERED and IN_PROGRESS entries become ERROR; finished and canceled entries keep
		// their status.
		if (status == TransferEntry.Status.REGISTERED || status == TransferEntry.Status.IN_PROGRESS) {
			entry.status = TransferEntry.Status.ERROR;
		}
	}

	public void removeTask(ResultTask task) throws Exception {
		// Removal matches by equals, and the change is then published.
		this.tasks.remove(task);
		this.publishTasks();
	}

	public final List<SentFileItem> toFolderItems(List<TransferFile> transfers, List<SortableEntry<SentFileItem>> stored) {
		return mergeItems(transfers, stored, FolderExtractor.INSTANCE);
	}

	public final void publishTransfers() {
		// Publishes a copy, so later changes to transfers do not alter a list that subscribers
		// already hold.
		this.transfersSubject.onNext(new ArrayList<>(this.transfers));
	}

	/**
	 * A file received from the other phone: its name, and where it is stored once known.
	 */
	public static class ResultTask extends TransferEntry<NearbyFileItem> {
		public String name;
		public String path;

		public ResultTask(TransferEntry.Id entryId) {
			super(entryId);
		}

		@Override
		public NearbyFileItem createItem() {
			// The path must be non-null here, because new File(null) throws NullPointerException.
			return new NearbyFileItem(name, transferredBytes, totalBytes, path, isInProgress(), isFailed(),
					android.net.Uri.fromFile(new File(path)), null);
		}
	}
}
