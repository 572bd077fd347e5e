package com.opera.android.notifications.favoritebar;

import unnamed.ScrollMode;

public class FavoriteBarEvent {
    public final ScrollMode type;

    public FavoriteBarEvent(ScrollMode type) {
        this.type = type;
    }
}
