/*
 * Immutable event payload that carries a feed category, its display title and whether that
 * category is selected.
 */
package com.opera.android.startpage.events;

import unnamed.FeedMode;

public class NewsCategoryNavigationOperation {
    public final FeedMode category;
    public final boolean selected;
    public final String title;

    public NewsCategoryNavigationOperation(FeedMode feedMode, String str, boolean z) {
        this.category = feedMode;
        this.title = str;
        this.selected = z;
    }
}
