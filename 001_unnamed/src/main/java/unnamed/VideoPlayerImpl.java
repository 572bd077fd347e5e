package unnamed;

/**
 * The embedded web video player that VideoFragmentController drives (a YouTube-style player:
 * cue or load a video id at a position, play, pause, chrome style, fullscreen). No player service
 * exists on this host, so PlayerFragment never hands one out.
 */
public interface VideoPlayerImpl {

    enum Style {
        DEFAULT,
        MINIMAL,
        CHROMELESS,
    }

    enum ErrorReason {
        EMBEDDING_DISABLED,
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE,
        EMPTY_PLAYLIST,
        AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN,
    }

    interface Callback {
    }

    interface InitializedListener {
    }

    interface PlaybackListener {
        void onPlaybackChanged(boolean active);
    }

    interface ErrorListener {
        void onError();
    }

    void cueVideo(String videoId, int startTimeMillis);

    void loadVideo(String videoId, int startTimeMillis);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    void setStyle(Style style);

    void setShowFullscreenButton(boolean show);

    void setFullscreen(boolean fullscreen);

    void release(boolean finishing);

    /**
     * Fragment that hosts the player. Initialization needs the player service, which this host
     * lacks, so it never completes and no player is made.
     */
    class PlayerFragment extends EventBusFragment {
        public void initialize(String apiKey, InitializedListener listener) {
        }
    }
}
