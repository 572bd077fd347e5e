package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.news.social.widget.VideoView;

/**
 * The video player that VideoFragmentController drives: cue or load a video at a position, play,
 * pause, chrome style, fullscreen. PlayerFragment hands out a PagePlayer, which plays the video's
 * address on the app's ExoPlayer page (ReplayPageCache, as the clips do) in a VideoView.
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
        /** The fragment's view exists and its player is made. */
        void onInitializationSuccess(VideoPlayerImpl player);

        /** The player started or stopped playing. */
        void onPlayingChanged(boolean playing);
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
     * Fragment that hosts the player; initialization completes once its view exists.
     */
    class PlayerFragment extends EventBusFragment {
        public InitializedListener initializedListener;
        public VideoView videoView;

        public void initialize(String apiKey, InitializedListener listener) {
            initializedListener = listener;
            if (videoView != null) {
                listener.onInitializationSuccess(new PagePlayer(videoView, listener));
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            videoView = new VideoView(inflater.getContext());
            if (initializedListener != null) {
                initializedListener.onInitializationSuccess(new PagePlayer(videoView, initializedListener));
            }
            return videoView;
        }
    }

    /**
     * Plays a video address on its ExoPlayer page in a VideoView and tells the listener when
     * playback starts or stops. Style and fullscreen are not offered by the view.
     */
    class PagePlayer implements VideoPlayerImpl {
        public final VideoView view;
        public final InitializedListener listener;
        public ContentEngagementTracker page;
        public final PageCallbacks playingCallbacks = new PageCallbacks() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                listener.onPlayingChanged(isPlaying);
            }
        };

        public PagePlayer(VideoView view, InitializedListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void cueVideo(String videoId, int startTimeMillis) {
            if (page != null) {
                page.player.removeCallbacks(playingCallbacks);
            }
            page = ReplayPageCache.getPage(view.getContext(), Uri.parse(videoId));
            page.seekTo(startTimeMillis);
            page.player.addCallbacks(playingCallbacks);
            view.bindPlayer(page, true, false);
        }

        @Override
        public void loadVideo(String videoId, int startTimeMillis) {
            cueVideo(videoId, startTimeMillis);
            view.play();
        }

        @Override
        public void play() {
            view.play();
        }

        @Override
        public void pause() {
            view.pauseWithFocus(false);
        }

        @Override
        public boolean isPlaying() {
            return page != null && page.isPlaying();
        }

        @Override
        public int getCurrentTimeMillis() {
            return page == null ? 0 : (int) page.getPosition();
        }

        @Override
        public void setStyle(Style style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void release(boolean finishing) {
            if (page != null) {
                page.player.removeCallbacks(playingCallbacks);
                page = null;
            }
            view.release();
        }
    }
}
