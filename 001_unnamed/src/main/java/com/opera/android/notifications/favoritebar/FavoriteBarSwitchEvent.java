package com.opera.android.notifications.favoritebar;

public class FavoriteBarSwitchEvent {
    public final boolean enabled;

    public FavoriteBarSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
