/*
 * Wraps one saved-page item in a final field and has no behavior of its own.
 */
package com.opera.android.favorites;

import unnamed.SavedPageItem;

public class SavedPageItemActivateOperation {
    public final SavedPageItem item;

    public SavedPageItemActivateOperation(SavedPageItem item) {
        this.item = item;
    }
}
