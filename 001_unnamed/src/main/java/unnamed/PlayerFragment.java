package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The full-screen page that plays one media request in the app's own player.
 */
public class PlayerFragment extends BaseFragment implements AudioFocusController.AudioFocusListener {
    public enum ControlsState {
        Default,
        Displayed,
        Hidden
    }

    /** Told once the playback has ended and the page has gone. */
    public interface PlaybackCallback {
        void onPlaybackFinished();
    }

    public final Context context;
    public final UrlRequest request;
    public final PlaybackController playback;
    public final PlayerController controller = new PlayerController();
    public ControlsState controlsState = ControlsState.Default;
    public final Overlay overlay = new Overlay();
    public final ControlsHost controlsHost = new ControlsHost();
    public final SystemUi systemUi = new SystemUi();
    public PlaybackCallback playbackCallback;

    public PlayerFragment(Context context, UrlRequest request) {
        this.context = context;
        this.request = request;
        this.playback = new PlaybackController(context, request, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(inflater.getContext());
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (playback.player.state != MediaPlayerWrapper.State.Invalid) {
                    playback.player.mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (playback.player.state != MediaPlayerWrapper.State.Invalid) {
                    playback.player.mediaPlayer.setDisplay(null);
                }
            }
        });
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controlsHost.controls = surface;
        systemUi.view = root;
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playback.activity = getActivity();
        if (!playback.prepareCurrent()) {
            playback.showError(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playback.player.setActive(true);
        controller.onPlayStarted();
    }

    @Override
    public void onPause() {
        playback.player.setActive(false);
        controller.onPlayStopped(playback.getMediaType());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        playback.release();
        if (playbackCallback != null) {
            playbackCallback.onPlaybackFinished();
        }
        super.onDestroy();
    }

    /** Pauses on a loss of focus, plays quieter while ducked, and goes back to full volume. */
    public void onAudioFocusChanged(AudioFocusController.AudioFocusState focusState) {
        MediaPlayerWrapper player = playback.player;
        if (player.state == MediaPlayerWrapper.State.Invalid) {
            return;
        }
        switch (focusState) {
            case NotFocused:
                player.setActive(false);
                break;
            case Ducked:
                player.mediaPlayer.setVolume(0.2f, 0.2f);
                break;
            default:
                player.mediaPlayer.setVolume(1f, 1f);
                player.setActive(isResumed());
                break;
        }
    }

    /** A sheet or menu over the player; while it shows the controls keep their state. */
    public static class Overlay {
        public boolean showing;

        public boolean isShowing() {
            return showing;
        }
    }

    /** Lays the page out again after the controls were shown or hidden. */
    public static class ControlsHost {
        public View controls;

        public void update() {
            if (controls != null) {
                controls.requestLayout();
            }
        }
    }

    public static class SystemUi {
        public View view;

        public void show(int flags) {
            if (view != null) {
                view.setSystemUiVisibility(flags);
            }
        }

        public void hide() {
            if (view != null) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * What the app's playback helpers return: the player page with the way it is shown.
     */
    public static class Handle implements PlaybackHandle {
        public final Context context;
        public final PlayerFragment player;
        public final PlaybackType type;
        public PlayerMode mode = PlayerMode.STANDARD;

        public Handle(Context context, PlayerFragment player, PlaybackType type) {
            this.context = context;
            this.player = player;
            this.type = type;
        }

        public void setPlaybackCallback(PlaybackCallback callback) {
            player.playbackCallback = callback;
        }

        @Override
        public boolean start() {
            BaseFragment.showFragment(player);
            return true;
        }
    }
}
