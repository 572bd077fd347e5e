/*
 * Wraps DownloadRequest entries as folder-browser items: FolderItem for directories and FileItem
 * for files, created through the static of* factories. Equality and hashing depend on the wrapped
 * entry and the concrete class. FolderItem.loadChildren lists its entry on a background AsyncTask,
 * filters non-directory children by extension or MIME pattern, wraps the survivors and hands the
 * list to the callback. A new load cancels the previous one through a static task shared by all
 * folders. Two comparators order items newest-first by modification time, or folders-first and
 * then by locale-aware name.
 */
package unnamed;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.opera.android.io.RawOperaFile;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FileBrowserItem implements FolderBrowserFragment.BrowserItem {

    /**
     * Sorts by the cached last-modified time, descending. For times 200 and 100 it returns -1,
     * placing the 200 item first; equal times return 0, so ties keep whatever order the sort
     * leaves them in.
     */
    public static final Comparator<FileBrowserItem> NEWEST_FIRST = new Comparator<FileBrowserItem>() {
        @Override
        public int compare(FileBrowserItem item1, FileBrowserItem item2) {
            if (item1 == item2) {
                return 0;
            }

            long time1 = item1.getDate();
            long time2 = item2.getDate();

            if (time1 == time2) {
                return 0;
            }

            return time1 > time2 ? -1 : 1;
        }
    };

    /**
     * Directories sort before files; within the same kind, names are compared with the default
     * locale's Collator, so the order follows locale rules rather than raw character codes.
     */
    public static final Comparator<FileBrowserItem> FOLDERS_FIRST = new Comparator<FileBrowserItem>() {
        @Override
        public int compare(FileBrowserItem item1, FileBrowserItem item2) {
            if (item1 == item2) {
                return 0;
            }

            if (item1.isFolder() && !item2.isFolder()) {
                return -1;
            } else if (!item1.isFolder() && item2.isFolder()) {
                return 1;
            } else {
                return Collator.getInstance().compare(item1.entry.getName(), item2.entry.getName());
            }
        }
    };

    public final DownloadRequest entry;

    public final boolean folder;

    /**
     * Filled by getDate on its first call and never refreshed, so later changes to the file's
     * modification time are not seen by this item.
     */
    public Long cachedDate;

    public FileBrowserItem(DownloadRequest entry, boolean folder) {
        this.entry = entry;
        this.folder = folder;
    }

    public abstract String getUrl();

    public static FileItem ofFileWithTitle(File file, String title) {
        return ofEntryWithTitle(new RawOperaFile(file), title);
    }

    public static FileItem ofEntryWithTitle(DownloadRequest entry, String title) {
        return new FileItem(entry, title);
    }

    public static FolderItem ofFile(File file) {
        return ofEntry(new RawOperaFile(file));
    }

    /**
     * Returns null when the child is missing, does not exist, or the lookup throws any exception.
     */
    public static FolderItem findChild(String folderName, FolderItem parent) {
        try {
            final DownloadRequest entry = parent.entry.findChild(folderName);
            if (entry != null && entry.exists()) {
                return ofEntry(entry);
            }
        } catch (Exception ignore) {}

        return null;
    }

    public static FolderItem ofEntry(DownloadRequest entry) {
        return new FolderItem(entry);
    }

    @Override
    public String getTitle(Resources resources) {
        return entry.getName();
    }

    @Override
    public boolean isAccessible() {
        return entry.exists();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Because getClass is compared, a FolderItem and a FileItem wrapping the same entry are
        // never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileBrowserItem other = (FileBrowserItem) o;
        return entry.equals(other.entry);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }

    /**
     * Goes through getType rather than reading the folder field, so a subclass that overrides
     * getType also changes this result.
     */
    public final boolean isFolder() {
        return getType() == ItemType.FOLDER;
    }

    public Long getDate() {
        if (cachedDate == null) {
            cachedDate = entry.getLastModified();
        }

        return cachedDate;
    }

    @Override
    public ItemType getType() {
        return folder ? ItemType.FOLDER : ItemType.ITEM;
    }

    public static final class FolderItem extends FileBrowserItem implements FolderBrowserFragment.FolderItem<FileBrowserItem> {

        /**
         * Static, so it is shared by every FolderItem: starting a load in one folder cancels a
         * load still running for any other folder.
         */
        public static AsyncTask<Void, Void, List<FileBrowserItem>> loadTask;

        /**
         * Null until hasChildren first lists the entry; after that it holds the cached answer.
         */
        public Boolean cachedChildrenFlag = null;

        private FolderItem(DownloadRequest entry) {
            super(entry, true);
        }

        @Override
        public void loadChildren(final String[] filters, final OnResultCallback<List<FileBrowserItem>> callback) {
            // cancel(true) interrupts the running task. The loop checks isCancelled for each entry
            // and stops early, and AsyncTask skips onPostExecute for a cancelled task, so the
            // superseded callback is never invoked.
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new AsyncTask<Void, Void, List<FileBrowserItem>>() {
                @Override
                public List<FileBrowserItem> doInBackground(Void... voids) {
                    final List<DownloadRequest> entries = entry.listFiles();
                    if (!entries.isEmpty()) {
                        final List<FileBrowserItem> items = new ArrayList<>(entries.size());
                        for (DownloadRequest itemEntry : entries) {
                            if (isCancelled()) {
                                break;
                            }

                            // Files with no MIME type are dropped before any filter is checked;
                            // directories skip filtering and are always kept.
                            final String mime = itemEntry.getMimeType();

                            if (!itemEntry.isDirectory()) {
                                if (mime == null) {
                                    continue;
                                }

                                final String suffix = itemEntry.getExtension();
                                boolean matched = false;
                                // Null or empty filters accept every file that has a MIME type.
                                if (filters == null || filters.length == 0) {
                                    matched = true;
                                } else {
                                    for (String filter : filters) {
                                        filter = filter.trim();
                                        // A filter shorter than two characters, or one with
                                        // neither a slash nor a leading dot, matches everything
                                        // and ends the search; for example "*" or "pdf" accept all
                                        // files.
                                        if (filter.length() < 2 || filter.indexOf('/') == -1 && !filter.startsWith(".")) {
                                            matched = true;
                                            break;
                                        } else if (filter.startsWith(".")) {
                                            // Extension filters ignore case, so ".PDF" matches a
                                            // file whose extension is "pdf".
                                            matched = suffix != null && suffix.equalsIgnoreCase(filter.substring(1));
                                        } else {
                                            int star = filter.indexOf('*');
                                            if (star == -1) {
                                                matched = mime.equals(filter);
                                            } else if (star == filter.length() - 1) {
                                                matched = mime.regionMatches(0, filter, 0, filter.length() - 2);
                                            } else {
                                                matched = true;
                                            }
                                        }

                                        // Stops at the first matching filter; otherwise matched
                                        // keeps the result of the last filter tried.
                                        if (matched) {
                                            break;
                                        }
                                    }
                                }

                                if (!matched) {
                                    continue;
                                }
                            }

                            final FileBrowserItem item;
                            if (itemEntry.isDirectory()) {
                                item = ofEntry(itemEntry);
                            } else {
                                // A file's title is its parent directory's path, which
                                // FileItem.getUrl returns; it is null when the entry has no
                                // parent.
                                DownloadRequest parent = itemEntry.getParent();
                                item = ofEntryWithTitle(itemEntry, parent == null ? null : parent.getPath());
                            }
                            items.add(item);
                        }

                        return items;
                    }

                    return Collections.emptyList();
                }

                @Override
                public void onPostExecute(List<FileBrowserItem> result) {
                    callback.onResult(result);
                }
            };

            TaskRunner.execute(loadTask, new Void[0]);
        }

        @Override
        public FolderItem parent() {
            // Meant for non-root folders: at the root, getParent returns null, so the returned
            // item wraps a null entry.
            return ofEntry(entry.getParent());
        }

        @Override
        public boolean isRoot() {
            return entry.getParent() == null;
        }

        @Override
        public boolean isWritable() {
            return entry.canWrite();
        }

        public boolean hasChildren() {
            if (this.cachedChildrenFlag == null) {
                // Lists the whole directory once on the calling thread and caches whether it is
                // empty; later additions or removals are not reflected.
                this.cachedChildrenFlag = !entry.listFiles().isEmpty();
            }

            return this.cachedChildrenFlag;
        }

        @Override
        public String getUrl() {
            DownloadRequest parent = entry.getParent();
            return parent == null ? null : parent.getPath();
        }
    }

    public static class FileItem extends FileBrowserItem implements FolderBrowserFragment.FileItem {

        /**
         * Returned as the URL; loadChildren sets it to the parent directory's path.
         */
        public final String title;

        private FileItem(DownloadRequest entry, String title) {
            super(entry, false);
            this.title = title;
        }

        @Override
        public String getUrl() {
            return title;
        }
    }
}
