/*
 * Immutable event payload that carries a single audio player state to its receivers.
 */
package com.opera.android.mediaplayer;

import unnamed.AudioPlayerState;

public class AudioMediaPlayerEvent {

    public final AudioPlayerState playerState;

    public AudioMediaPlayerEvent(AudioPlayerState playerState) {
        this.playerState = playerState;
    }
}
