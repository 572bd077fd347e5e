package unnamed;

import android.net.Uri;

import java.util.Objects;

/**
 * A file shown in the file lists: its name, path, size and content URI, and for an app package
 * the entry with its icon and label.
 */
public abstract class FileItem {
    public final String name;
    public final String path;
    public final long size;
    public final Uri uri;
    public final DrawableEntry entry;
    /** A hidden item stays out of the sharing lists. */
    public boolean hidden;
    /** A media file's play time, when it has one. */
    public Long duration;

    public FileItem(String name, String path, long size, Uri uri, DrawableEntry entry) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.uri = uri;
        this.entry = entry;
    }

    public boolean hasDuration() {
        return duration != null;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * A copy of this item that carries the given package entry.
     */
    public abstract FileItem withEntry(DrawableEntry entry);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileItem other = (FileItem) o;
        return size == other.size && Objects.equals(name, other.name) && Objects.equals(path, other.path)
                && Objects.equals(uri, other.uri) && Objects.equals(entry, other.entry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, size, uri, entry);
    }
}
