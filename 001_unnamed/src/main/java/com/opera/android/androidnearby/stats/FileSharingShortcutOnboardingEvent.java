/*
 * Immutable event that carries one ShortcutOnboardingData value, set once in the constructor.
 */
package com.opera.android.androidnearby.stats;

import unnamed.ShortcutOnboardingData;

public class FileSharingShortcutOnboardingEvent {

    public final ShortcutOnboardingData origin;

    public FileSharingShortcutOnboardingEvent(ShortcutOnboardingData origin) {
        this.origin = origin;
    }
}
