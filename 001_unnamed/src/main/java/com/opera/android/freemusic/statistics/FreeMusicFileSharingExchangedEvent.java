package com.opera.android.freemusic.statistics;

public class FreeMusicFileSharingExchangedEvent {
    public final String category;
    public final boolean sent;

    public FreeMusicFileSharingExchangedEvent(String category, boolean sent) {
        this.category = category;
        this.sent = sent;
    }
}
