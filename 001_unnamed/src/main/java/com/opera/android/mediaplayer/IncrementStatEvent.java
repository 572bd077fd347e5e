/*
 * Names one media player statistic to increment; send wraps the Stat in a new event and posts it
 * on the EventBus.
 */
package com.opera.android.mediaplayer;

import unnamed.EventBus;

public class IncrementStatEvent {

    public enum Stat {
        BrightnessChange,
        DownloadFromPlayer,
        LayoutIconClick,
        PlayError,
        PlayDownloaded,
        PlayNotDownloaded,
        SeekBySwipe,
        SeekFromBar,
        VolumeChange
    }

    public final Stat stat;

    public IncrementStatEvent(Stat stat) {
        this.stat = stat;
    }

    public static void send(Stat stat) {
        EventBus.post(new IncrementStatEvent(stat));
    }
}
