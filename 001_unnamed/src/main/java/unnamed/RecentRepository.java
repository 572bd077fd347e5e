/*
 * Turns stored recent file records into lists for the selected, received and sent screens, and
 * writes records back. Each public stream maps a repository flow to item entries. It is shared
 * through replay(1) and refCount, so a late subscriber gets the latest list at once, and the
 * repository flow stays subscribed only while someone listens. deleteFile, markSelected and
 * markSent run their writes as tasks on the database's query executor. saveReceivedFile returns
 * the repository's insert Completable.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

public class RecentRepository {
    public final FileSharingRepository repository;

    //Selected repository
    public final Flowable<List<SortableEntry<ApkItem>>> selectedItems;

    //Received repository
    public final Flowable<List<SortableEntry<NearbyFileItem>>> receivedItems;

    //Sent repository
    public final Flowable<List<SortableEntry<SentFileItem>>> sentItems;

    public RecentRepository(FileSharingRepository repository) {
        this.repository = repository;

        //Selected
        selectedItems = this.repository.selected
                .map(RecentRepository::toSelectedApks)
                .replay(1)
                .refCount();

        //Received
        receivedItems = this.repository.received
                .map(RecentRepository::toReceivedFiles)
                .replay(1)
                .refCount();
        //Sent
        sentItems = this.repository.sent
                .map(RecentRepository::toSentFiles)
                .replay(1)
                .refCount();
    }

    //Selected
    private static List<SortableEntry<ApkItem>> toSelectedApks(List<RecentFileRecord> items) {
        // Sized to the record count, since each record becomes one entry.
        List<SortableEntry<ApkItem>> fileList = new ArrayList<>(items.size());

        for (RecentFileRecord item : items) {
            SortableEntry<ApkItem> file = toSelectedFile(item);
            if (file != null) fileList.add(file);
        }

        return fileList;
    }
    //Received
    private static List<SortableEntry<NearbyFileItem>> toReceivedFiles(List<RecentFileRecord> items) {
        List<SortableEntry<NearbyFileItem>> fileList = new ArrayList<>(items.size());

        for (RecentFileRecord item : items) {
            SortableEntry<NearbyFileItem> file = toReceivedFile(item);
            if (file != null) fileList.add(file);
        }

        return fileList;
    }
    //Sent
    private static List<SortableEntry<SentFileItem>> toSentFiles(List<RecentFileRecord> items) {
        List<SortableEntry<SentFileItem>> fileList = new ArrayList<>(items.size());

        for (RecentFileRecord item : items) {
            SortableEntry<SentFileItem> file = toSentFile(item);
            if (file != null) fileList.add(file);
        }

        return fileList;
    }


    /**
     * The timestamp and order of each record are carried over so that the entries can be sorted.
     */
    public static SortableEntry<ApkItem> toSelectedFile(RecentFileRecord item) {
        ApkItem file = new ApkItem(
                item.path,
                item.size,
                item.uri
        );
        return new SortableEntry<>(file, item.timestamp, item.order);
    }

    public static SortableEntry<NearbyFileItem> toReceivedFile(RecentFileRecord item) {
        // The name comes from the last part of the path. The argument order is name, size, total,
        // path, while SentFileItem takes path before size.
        NearbyFileItem file = new NearbyFileItem(
                FileCopier.getFileNameFromPath(item.path),
                item.size,
                item.expectedSize != null ? item.expectedSize : item.size,
                item.path,
                false, false, null, null
        );
        return new SortableEntry<>(file, item.timestamp, item.order);
    }

    public static SortableEntry<SentFileItem> toSentFile(RecentFileRecord item) {
        SentFileItem file = new SentFileItem(
                FileCopier.getFileNameFromPath(item.path),
                item.path,
                item.size,
                item.expectedSize != null ? item.expectedSize : item.size,
                false, false, null, null
        );
        return new SortableEntry<>(file, item.timestamp, item.order);
    }


    public Completable saveReceivedFile(SortableEntry<NearbyFileItem> file) {

        String path = file.item.path;
        String name = file.item.name;
        Uri    uri = file.item.getUri();

        // A missing path, name or URI yields an error Completable that carries an
        // IllegalArgumentException, and nothing is written.
        if (path == null || name == null || uri == null) {
            IllegalArgumentException error = new IllegalArgumentException("MediaFile: Missing fields");
            Checks.requireNonNull(error, "error is null");
            return CoroutineUtils.onAssembly(new ErrorSource(error));
        }

        // The record keeps both the bytes received so far and the total size, and is marked
        // RECEIVED.
        RecentFileRecord item = new RecentFileRecord(
                path,
                file.item.size,
                file.item.totalBytes,
                uri,
                DeliveryState.RECEIVED,
                file.timestamp,
                file.sequence
        );
        return this.repository.insert(item);
    }

    public void deleteFile(String path) {
        // The delete runs on the query executor, so this returns before the row is gone.
        this.repository.database.getQueryExecutor().execute(() -> this.repository.delete(path));
    }

    public void markSelected(List<ApkItem> files) {
        // All selected files share one timestamp and order 0.
        long time = System.currentTimeMillis();
        // The clear task is submitted before the insert task. Both replace the previous selection
        // as separate executor tasks.
        this.repository.database.getQueryExecutor().execute(() -> this.repository.clearState(DeliveryState.SELECTED));

        List<RecentFileRecord> items = new ArrayList<>(files.size());
        for (ApkItem file : files) {
            RecentFileRecord item = new RecentFileRecord(
                    file.path,
                    file.size,
                    file.size,
                    file.getUri(),
                    DeliveryState.SELECTED,
                    time,
                    0
            );
            items.add(item);
        }
        this.repository.database.getQueryExecutor().execute(() -> this.repository.insertAll(items));
    }

    public void markSent(List<ApkItem> files) {
        long time = System.currentTimeMillis();

        List<RecentFileRecord> items = new ArrayList<>(files.size());
        // Each sent file gets its list position as its order. Three files sent at once share one
        // time and get orders 0, 1 and 2, so sorting by order keeps the send order.
        int index = 0;

        for (ApkItem file : files) {
            RecentFileRecord item = new RecentFileRecord(
                    file.path,
                    file.size,
                    file.size,
                    file.getUri(),
                    DeliveryState.SENT,
                    time,
                    index++
            );
            items.add(item);
        }
        this.repository.database.getQueryExecutor().execute(() -> this.repository.insertAll(items));
    }
}
