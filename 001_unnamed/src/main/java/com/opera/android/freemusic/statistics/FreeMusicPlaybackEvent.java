/*
 * Immutable event that pairs a song id with its PlaybackState, both fixed at construction.
 */
package com.opera.android.freemusic.statistics;

import unnamed.PlaybackState;

public class FreeMusicPlaybackEvent {

    public final String songId;

    public final PlaybackState state;

    public FreeMusicPlaybackEvent(String songId, PlaybackState state) {
        this.songId = songId;
        this.state = state;
    }
}
