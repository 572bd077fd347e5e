/*
 * Folder copy that adds an expanded flag and a list of child copies. fromNode copies each child
 * through SimpleBookmark.fromBookmark, which calls back into fromNode for subfolders, so a whole
 * subtree is copied. copyShallow and fromParcel leave the list empty, because only the flag is
 * written to a parcel.
 */
package com.opera.android.bookmarks;

import android.annotation.SuppressLint;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ExpandableNode;
import unnamed.Bookmark;

/**
 * Parcelable {@link ExpandableNode} implementation holding a copy of a bookmark
 * folder and, optionally, its children.
 */
@SuppressLint("ParcelCreator")
public final class SimpleBookmarkFolder extends SimpleBookmark implements ExpandableNode {

    public final List<Bookmark> children;
    public final boolean expanded;

    public static SimpleBookmark fromParcel(Parcel source, long id, String title) {
        // Read after the base fields, in the same order writeToParcel writes them.
        final boolean expanded = source.readInt() == 1;
        return new SimpleBookmarkFolder(id, title, expanded);
    }

    public SimpleBookmarkFolder(long id, String title, boolean expanded) {
        super(id, title, true);
        // Children are never parceled, so a folder rebuilt from a parcel starts with no children.
        this.children = new ArrayList<Bookmark>();
        this.expanded = expanded;
    }

    public static SimpleBookmarkFolder fromNode(ExpandableNode node, String title) {
        final long id = node.getId();
        final boolean expanded = node.isExpandable();
        final SimpleBookmarkFolder result = new SimpleBookmarkFolder(id, title, expanded);
        for (Bookmark child : node.getChildren()) {
            result.children.add(SimpleBookmark.fromBookmark(child));
        }
        return result;
    }

    public static SimpleBookmarkFolder wrapFolder(ExpandableNode folder) {
        return fromNode(folder, folder.getTitle());
    }

    public static SimpleBookmarkFolder copyShallow(ExpandableNode folder) {
        final long id = folder.getId();
        final String title = folder.getTitle();
        final boolean expanded = folder.isExpandable();
        return new SimpleBookmarkFolder(id, title, expanded);
    }

    @Override
    public boolean isExpandable() {
        return expanded;
    }

    @Override
    public List<Bookmark> getChildren() {
        // Read-only view of the list; callers cannot add or remove children through it.
        return Collections.unmodifiableList(children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(expanded ? 1 : 0);
    }

    @Override
    public long getId2() {
        return 0;
    }
}
