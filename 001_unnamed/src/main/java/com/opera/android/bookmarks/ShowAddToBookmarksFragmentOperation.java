package com.opera.android.bookmarks;

import unnamed.ExpandableNode;

/**
 * Immutable pair of a title and a folder node, both set once in the constructor.
 */
public class ShowAddToBookmarksFragmentOperation {
	public final String title;
	public final ExpandableNode folder;

	public ShowAddToBookmarksFragmentOperation(String title, ExpandableNode folder) {
		this.title = title;
		this.folder = folder;
	}
}
