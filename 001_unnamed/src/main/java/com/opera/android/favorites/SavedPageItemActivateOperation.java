package com.opera.android.favorites;

import unnamed.ActivatableItem;

public class SavedPageItemActivateOperation {
    public final ActivatableItem item;

    public SavedPageItemActivateOperation(ActivatableItem item) {
        this.item = item;
    }
}
