/*
 * Parcelable copies of bookmarks holding an id, a title and a folder flag, extended by folder and
 * item subclasses that add their own fields. A parcel holds the folder flag as an int, the id and
 * the title, then the subclass fields, and CREATOR reads the flag first to pick which subclass
 * reads the rest. fromBookmark copies a folder together with its children, while
 * fromBookmarkNoChildren copies only the folder's own fields.
 */
package com.opera.android.bookmarks;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppServices;
import unnamed.NodeBackedBookmarkFolder;
import unnamed.BookmarkItem;
import unnamed.BookmarkSyncManager;
import unnamed.BookmarkUtils;
import unnamed.Bookmark;
import unnamed.ExpandableNode;

/**
 * A simplified, parcelable implementation of {@link Bookmark}.
 */
public abstract class SimpleBookmark implements Bookmark, Parcelable {

    public static final Creator<SimpleBookmark> CREATOR = new Creator<SimpleBookmark>() {
        @Override
        public SimpleBookmark createFromParcel(Parcel source) {
            // Read order must match writeToParcel: flag, id, title, then the subclass fields read
            // by fromParcel.
            boolean isFolder = readBoolean(source);
            long id = source.readLong();
            String title = source.readString();
            return isFolder
                    ? SimpleBookmarkFolder.fromParcel(source, id, title)
                    : SimpleBookmarkItem.fromParcel(source, id, title);
        }

        @Override
        public SimpleBookmark[] newArray(int size) {
            return new SimpleBookmark[size];
        }
    };
    public final long id;
    public final String title;
    public final boolean isFolderFlag;

    public static void writeBoolean(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel in) {
        // Only 1 counts as true; writeBoolean writes 1 or 0.
        return in.readInt() == 1;
    }

    public SimpleBookmark(long id, String title, boolean isFolder) {
        this.id = id;
        this.title = title;
        this.isFolderFlag = isFolder;
    }

    public static SimpleBookmark fromBookmark(Bookmark bookmark) {
        if (bookmark.isFolder()) {
            // A bookmark reporting isFolder must implement ExpandableNode, and any other must be a
            // BookmarkItem, or the cast fails.
            final ExpandableNode folder = (ExpandableNode) bookmark;
            return SimpleBookmarkFolder.wrapFolder(folder);
        }
        final BookmarkItem bookmarkItem = (BookmarkItem) bookmark;
        return new SimpleBookmarkItem(bookmarkItem.getId(), bookmarkItem.getTitle(), bookmarkItem.getUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBoolean(dest, isFolderFlag);
        dest.writeLong(id);
        dest.writeString(title);
    }

    /**
     * Equality by id alone against any Bookmark, so a copy equals the entry it was made
     * from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Bookmark)) return false;

        Bookmark that = (Bookmark) o;
        // Compares ids only, so the folder flag and the title are ignored.
        return id == that.getId();
    }

    @Override
    public final boolean isFolder() {
        return isFolderFlag;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the id, in line with id-only equality.
        return (int) id;
    }

    public static SimpleBookmark fromBookmarkNoChildren(Bookmark bookmark) {
        if (bookmark.isFolder()) {
            final ExpandableNode folder = (ExpandableNode) bookmark;
            return SimpleBookmarkFolder.copyShallow(folder);
        }
        return SimpleBookmarkItem.fromBookmarkItem((BookmarkItem) bookmark);
    }

    @Override
    public ExpandableNode getParent() {
        // The feature-flags service must be a BookmarkSyncManager for this cast to succeed.
        final NodeBackedBookmarkFolder rootFolder = ((BookmarkSyncManager) AppServices
                .getFeatureFlags()).getRootFolder();

        // Equality is by id, so a copy of the root folder also has no parent.
        if (equals(rootFolder)) {
            return null;
        }

        return BookmarkUtils.getParent(this, rootFolder);
    }

    @Override
    public boolean isDescendantOf(ExpandableNode node) {
        // True whenever BookmarkUtils.getParent finds a parent for this bookmark within node.
        return BookmarkUtils.getParent(this, node) != null;
    }
}
