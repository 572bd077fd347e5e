/*
 * Bookmark copy that adds a URL, parceled as the URL's spec string after the base fields.
 */
package com.opera.android.bookmarks;

import android.annotation.SuppressLint;
import android.os.Parcel;

import unnamed.BookmarkItem;
import unnamed.BookmarkUrl;

/**
 * Parcelable {@link BookmarkItem} implementation.
 */
@SuppressLint("ParcelCreator")
public final class SimpleBookmarkItem extends SimpleBookmark implements BookmarkItem {

    public final BookmarkUrl url;

    public static SimpleBookmark fromParcel(Parcel source, long id, String title) {
        // Read from the same place writeToParcel writes url.spec.
        final BookmarkUrl url = new BookmarkUrl(source.readString());
        return new SimpleBookmarkItem(id, title, url);
    }

    public SimpleBookmarkItem(long id, String title, BookmarkUrl url) {
        super(id, title, false);
        this.url = url;
    }

    public static SimpleBookmarkItem createItem(long id, String title, String url) {
        return new SimpleBookmarkItem(id, title, new BookmarkUrl(url));
    }

    public static SimpleBookmarkItem fromBookmarkItem(BookmarkItem original) {
        return new SimpleBookmarkItem(original.getId(), original.getTitle(), original.getUrl());
    }

    /**
     * Keeps the original's id but takes the new title and URL.
     */
    public static SimpleBookmarkItem copyWithUrl(BookmarkItem original, String title, String url) {
        return createItem(original.getId(), title, url);
    }

    public static SimpleBookmarkItem createNew(String title, String url) {
        // Every item built here has id -1, so under SimpleBookmark.equals any two of them are
        // equal.
        return SimpleBookmarkItem.createItem(-1, title, url);
    }

    @Override
    public BookmarkUrl getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the folder flag, id and title, matching fromParcel.
        dest.writeString(url.spec);
    }
}
