package com.opera.android.freemusic.statistics;

import unnamed.TaggedMessage;

public class FreeMusicDownloadEvent {
    public final TaggedMessage entry;

    public FreeMusicDownloadEvent(TaggedMessage entry) {
        this.entry = entry;
    }
}
