/*
 * Runs a media player in a fullscreen fragment: a PlaybackManager owns the player and source, and
 * this fragment wires a SurfaceView, a floating MediaControlsView window, volume and brightness
 * controllers and an auto-rotate observer around it. onResume installs a PlaybackListener, then
 * reuses a known media type, resolves it from the source, or fetches it; once a type arrives while
 * the fragment is not paused, enterFullscreenState configures the controls. When playback starts,
 * onPlayingChanged hides the progress view and adds the controls as a separate window.
 * exitFullscreen, reached by completion, failure or the close button, reports to the ExitListener,
 * closes the manager and closes the fragment. onPause and onDestroyView undo the observers,
 * orientation, brightness, window and surface. FullscreenHandle is the outside entry point that
 * configures and presents the fragment.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.opera.android.OperaMainActivity;
import com.opera.android.ShowFragmentOperation;
import com.opera.mini.nativc.R;

/**
 * Besides being the fragment, the class receives playing-state changes, audio-focus changes and
 * MediaPlayer completion for the player it hosts.
 */
@SuppressLint("ValidFragment")
public class FullscreenMediaFragment extends BaseFragment implements ManagedMediaPlayer.Listener, AudioFocusHelper.Listener, MediaPlayer.OnCompletionListener {
    /**
     * Created in the constructor with this fragment passed in, and reached through this field by
     * FullscreenHandle.
     */
    public final PlaybackManager playbackManager;
    public ExitListener listener;
    public SizeAdjuster sizeAdjuster;
    public View rootView;
    public MediaControlsView controls;
    public SurfaceCallback surfaceCallback;
    /**
     * Read only in onDestroyView: any value other than Default makes it restore the system UI and
     * the host's saved UI state.
     */
    public DisplayState displayState = DisplayState.Default;

    /**
     * Guards addView so the controls window is added once per view lifetime; onDestroyView removes
     * the window and resets the flag.
     */
    public boolean windowAdded;
    public WindowManager windowManager;
    public UiStateHost host;
    /**
     * Delay passed to controls.show when the root view is tapped; enterFullscreenState sets 3000
     * for video and 0 for audio.
     */
    public int pendingDelay;

    public VolumeController audioManager;
    public BrightnessController brightnessController;
    public AudioFocusHelper audioFocusHelper;
    /**
     * Set only when a focus change paused media that was playing, so regaining focus resumes only
     * what this code paused, not what the user paused.
     */
    public boolean pausedByFocus;

    public FullscreenMediaFragment(Context context, MediaSource source) {
        playbackManager = new PlaybackManager(context, source, this);
    }

    /**
     * Branches on the FocusState ordinal: ordinals 0 and 1 resume focus-paused playback and duck
     * only for the Ducked state; ordinal 2 pauses playing media and clears ducking; any other
     * ordinal is ignored.
     */
    public void onAudioFocusChanged(AudioFocusHelper.FocusState p_onAudioFocusChanged) {
        switch (p_onAudioFocusChanged.ordinal()) {
            case 0:
            case 1: {
                boolean duck = (p_onAudioFocusChanged == AudioFocusHelper.FocusState.Ducked);
                if (pausedByFocus) {
                    if (playbackManager.player.isPrepared()) {
                        playbackManager.start();
                    }
                    // Cleared even when the player is not prepared, so a later focus change does
                    // not retry the resume.
                    pausedByFocus = false;
                }
                audioManager.setDucked(duck);
                break;
            }
            case 2: {
                if (controls.playerControl.isPlaying()) {
                    playbackManager.player.pause();
                    pausedByFocus = true;
                }
                audioManager.setDucked(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void prepareTransaction(TransactionStep step) {
      step.execute();
    }

    @Override
    public void onCompletion(MediaPlayer p_onCompletion) {
        // paused comes from BaseFragment, so completion while paused leaves the fragment open;
        // otherwise the exit is reported as forced.
        if (!paused) {
            exitFullscreen(true);
        }
    }

    @Override
    public void onPlayingChanged(boolean p_onPlayingChanged) {
        // Only the switch into playing matters; a false value changes nothing.
        if (!p_onPlayingChanged) {
            return;
        }
        // surfaceCallback is nulled in onDestroyView, so a start reported after the view is gone
        // does nothing.
        SurfaceCallback surface = surfaceCallback;
        if (surface == null) {
            return;
        }

        SurfaceView surfaceView = surface.surfaceView;

        View progress = rootView.findViewById(R.id.fullscreen_media_progress);
        progress.setVisibility(View.GONE);

        playbackManager.player.controls = controls;

        // A fully transparent background lets the surface content show through the SurfaceView.
        surfaceView.setBackgroundColor(0x00000000);

        audioManager.setDucked(false);
        playbackManager.start();

        // The controls live in their own attached-dialog window that fills the parent, is
        // translucent, takes no focus and, being not touch modal, lets touches outside it go on to
        // the windows behind.
        if (!windowAdded) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(controls, params);
            if (MediaControlsView.isImmersiveSupported()) {
                controls.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            windowAdded = true;
        }
        controls.onPlaybackStarted();

        // Posted to the main thread, so the task runs after this callback has returned.
        MainThreadUtils.post(new PlaybackStartedTask(this));
    }

    @Override
    public void onPlaybackFailed(boolean p_onPlaybackFailed) {
        // Failure exits as not forced.
        exitFullscreen(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the hosting activity to be an OperaMainActivity; any other context
        // throws ClassCastException.
        OperaMainActivity attachedActivity = (OperaMainActivity) context;
        host = attachedActivity.getUiStateHost();
        // The manager keeps this activity until onDetach clears it.
        playbackManager.activity = attachedActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controllers need a context and window, so they are built here rather than in the
        // constructor.
        audioManager = new VolumeController(getContext());
        brightnessController = new BrightnessController(getActivity().getWindow());
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        ManagedMediaPlayer mediaPlayer = playbackManager.player;
        mediaPlayer.listener = this;
        // A playback that already completed finishes the fragment right away.
        if (mediaPlayer.listener != null && mediaPlayer.completed) {
            onCompletion(mediaPlayer.player);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching; the fragment machinery adds the returned view to the
        // container.
        rootView = inflater.inflate(getResources().getLayout(R.layout.fullscreen_media_player_fragment), container, false);

        SurfaceView surfaceView = (SurfaceView)rootView.findViewById(R.id.fullscreen_media_player_surface);
        // SurfaceCallback reports true on surfaceCreated and false on surfaceDestroyed. On
        // creation the holder is attached only if the player is not Invalid and not detached; on
        // destruction the display is cleared whenever the player is not Invalid, whatever its
        // detached flag.
        surfaceCallback = new SurfaceCallback(surfaceView, new Callback9<Boolean>() {
            @Override
            public void onResult(Boolean param) {
                ManagedMediaPlayer mediaPlayer = playbackManager.player;
                if (param) {
                    SurfaceHolder holder = surfaceCallback.holder;
                    if (mediaPlayer.state != ManagedMediaPlayer.State.Invalid && !mediaPlayer.detached) {
                        mediaPlayer.player.setDisplay(holder);
                        mediaPlayer.setSurfaceAvailable(true);
                    }
                } else {
                    if (mediaPlayer.state != ManagedMediaPlayer.State.Invalid) {
                        mediaPlayer.player.setDisplay(null);
                        mediaPlayer.setSurfaceAvailable(false);
                    }
                }
            }
        });

        sizeAdjuster = new SizeAdjuster(rootView, surfaceCallback);
        // Video size changes from the underlying MediaPlayer now drive the surface layout.
        playbackManager.player.player.setOnVideoSizeChangedListener(sizeAdjuster);

        // The controls mode is stored as an enum ordinal under CONTROLS_MODE, written back in
        // onDestroyView and defaulting to Bottom; reordering the enum values changes which mode a
        // stored number restores.
        final MediaControlsView.ControlsMode mode = MediaControlsView.ControlsMode.values()[AppServices.getPreferences(PrefCategory.SESSION_RESTORE)
                .getInt("CONTROLS_MODE", MediaControlsView.ControlsMode.Bottom.ordinal())];

        controls = new MediaControlsView(getContext(), mode);
        controls.playerControl = playbackManager.player.playerControl;
        // The close button exits as not forced.
        controls.closeCallback = new Callback9<Boolean>() {
            @Override
            public void onResult(Boolean param) {
                applyFullscreenExit(FullscreenMediaFragment.this, false);
            }
        };

        // A tap on the root toggles the controls, and showing them uses pendingDelay.
        rootView.setOnClickListener(new BaseClickListener(300) {
            @Override
            public void handleClick(View v) {
                if (controls.shown) {
                    controls.hide();
                } else {
                    controls.show(pendingDelay);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dropping the listener stops media-type results from re-entering fullscreen while paused,
        // and resetting pending lets onResume register the download waiter again.
        playbackManager.listener = null;
        playbackManager.downloadWaiter.pending = false;
        ManagedMediaPlayer mediaPlayer = playbackManager.player;
        if (mediaPlayer.isPrepared()) {
            // The current position is kept on the player before suspending it.
            mediaPlayer.position = mediaPlayer.player.getCurrentPosition();
            mediaPlayer.suspend(true);
        }

        // Pairs with the registration in enterFullscreenState.
        getContext().getContentResolver().unregisterContentObserver(rotationObserver);

        // Restores the orientation saved in enterFullscreenState; with nothing saved, the current
        // requested orientation is the default, so it stays unchanged.
        int lastRequestedOrientation = AppServices.getPreferences(PrefCategory.SESSION_RESTORE)
                .getInt(OLD_REQUESTED_ORIENTATION_SETTING, getActivity().getRequestedOrientation());

        getActivity().setRequestedOrientation(lastRequestedOrientation);

        // Give the screen brightness back to the system.
        WindowManager.LayoutParams attributes = brightnessController.window.getAttributes();
        attributes.screenBrightness = -1.0F;
        brightnessController.window.setAttributes(attributes);
        // From here on, volume and brightness changes stop reaching the controls until
        // enterFullscreenState attaches them again.
        audioManager.setObserver(null);
        brightnessController.setObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh listener each resume; onPause removed the previous one.
        playbackManager.listener = new PlaybackListener(this);

        MediaInfo.Type type = playbackManager.mediaType;

        // A type already known goes straight to the listener, which re-enters the fullscreen state
        // because the fragment is resumed.
        if (type != MediaInfo.Type.NONE) {
            PlaybackManager.Listener mediaTypeListener = playbackManager.listener;
            if (mediaTypeListener != null) {
                mediaTypeListener.onMediaTypeChanged(type);
            }
            return;
        }

        // Otherwise the source is asked; a resolved type is handed to the manager instead of the
        // listener.
        MediaInfo.Type resolvedType = playbackManager.source.resolveMediaType();
        if (resolvedType != MediaInfo.Type.NONE) {
            playbackManager.onMediaTypeResolved(resolvedType);
            return;
        }

        // Playback media type is not known. Start fetching data
        // to determine it.
        SimpleExportedDownload download = playbackManager.source.download;
        // Without a download the manager fetches the type. With one, the waiter is registered at
        // most once through its pending flag, and if postWhenLoaded returns false the waiter runs
        // inline right away.
        if (download == null) {
            playbackManager.fetchMediaType();
        } else {
            PlaybackManager.DownloadWaiter waiter = playbackManager.downloadWaiter;
            if (!waiter.pending) {
                waiter.pending = true;
                if (!download.postWhenLoaded(waiter)) {
                    waiter.run();
                }
            }
        }
    }

    /**
     * Static nested class holding the fragment explicitly; it forwards media-type results to
     * restorePlayback.
     */
    private static class PlaybackListener implements PlaybackManager.Listener {
        private final FullscreenMediaFragment fragment;

        PlaybackListener(FullscreenMediaFragment thizz) {
            fragment = thizz;
        }

        @Override
        public void onMediaTypeChanged(MediaInfo.Type newType) {
            // Restore only if fragment is active.
            if (!fragment.paused) {
                restorePlayback(fragment, newType);
            }
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super, pairing with the assignment in onAttach.
        playbackManager.activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        ManagedMediaPlayer mediaPlayer = playbackManager.player;
        // Clearing the listener keeps player callbacks from reaching a destroyed fragment.
        mediaPlayer.listener = null;
        if (mediaPlayer.listener != null && mediaPlayer.completed) {
            throw null;
        }
        // Closes playback, then abandons audio focus if a helper exists and drops it so this runs
        // once.
        playbackManager.close();
        if (audioFocusHelper != null) {
            abandonAudioFocus();
            audioFocusHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Any value other than 1 counts as disabled, including a missing setting, which defaults to 0.
     */
    public final boolean isAutoRotateDisabled() {
        return Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
    }

    public static boolean checkAutoRotateDisabled(FullscreenMediaFragment fragment) {
        return fragment.isAutoRotateDisabled();
    }

    /**
     * Built with a null handler, so onChange may arrive off the UI thread; the orientation work is
     * therefore posted to the UI thread.
     */
    public final ContentObserver rotationObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With auto-rotate off, the activity is locked to its current landscape or
                    // portrait orientation; with it on, the sensor decides and the controls show
                    // rotation as unlocked.
                    if (checkAutoRotateDisabled(FullscreenMediaFragment.this)) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        controls.onRotationLocked();
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        controls.onRotationUnlocked();
                    }
                }
            });
        }
    };

    /**
     * Preference key under which the activity's orientation from before fullscreen is kept for
     * onPause.
     */
    private static final String OLD_REQUESTED_ORIENTATION_SETTING = "VIDEO_LAST_ORIENTATION";

    /**
     * Performs switch to state where player is maximized.
     */
    public final void enterFullscreenState() {
        // Saves the activity's requested orientation first, so onPause can restore it even though
        // later steps may change it.
        SharedPreferences.Editor sessionRestorePreferences =
                AppServices.getPreferences(PrefCategory.SESSION_RESTORE).edit();

        sessionRestorePreferences.putInt(
                OLD_REQUESTED_ORIENTATION_SETTING, getActivity().getRequestedOrientation())
                .apply();

        // The observer also receives changes to descendant URIs of the auto-rotate setting.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, rotationObserver);

        // A download held by the manager is bound to the controls; otherwise the source's optional
        // download is offered.
        SimpleExportedDownload download = playbackManager.getDownload();
        if (download != null) {
            controls.download = download;
            controls.bindDownload();
        } else {
            controls.setOptionalDownload(playbackManager.source.getOptionalDownload());
        }

        // For video the audio icon is hidden and taps show controls with delay 3000; for audio the
        // icon is shown with delay 0. If neither test matches, pendingDelay keeps its previous
        // value.
        boolean video = playbackManager.mediaType == MediaInfo.Type.VIDEO ||
                playbackManager.mediaType == MediaInfo.Type.VIDEO_STREAM;

        if (video) {
            View audioIcon = rootView.findViewById(R.id.fullscreen_media_audio_icon);
            audioIcon.setVisibility(View.GONE);
            pendingDelay = 3000;
        } else if (playbackManager.isAudio()) {
            View audioIcon = rootView.findViewById(R.id.fullscreen_media_audio_icon);
            audioIcon.setVisibility(View.VISIBLE);
            pendingDelay = 0;
            controls.audioIcon = audioIcon;
        }
        // The first display always uses 3000, whatever the media type.
        controls.show(3000);

        if (isAutoRotateDisabled()) {
            controls.onRotationLocked();
        } else {
            Configuration config = getResources().getConfiguration();
            controls.onOrientationChanged(config.orientation);
            controls.onRotationUnlocked();
        }

        // Both controllers are assigned before refresh and the observer registration, so the
        // controls have them when updates start arriving.
        controls.brightnessController = brightnessController;
        controls.volumeController = audioManager;
        controls.refresh();

        audioManager.setObserver(controls);
        brightnessController.setObserver(controls);
    }

    /**
     * Delegates to enterFullscreenState.
     */
    public static void restorePlayback(FullscreenMediaFragment fragment, MediaInfo.Type type) {
        fragment.enterFullscreenState();
    }

    public static void applyFullscreenExit(FullscreenMediaFragment fragment, boolean forced) {
        fragment.exitFullscreen(forced);
    }

    /**
     * Hides the controls, then reports the player position and the source's download to the
     * listener before the size listener is cleared and the manager is closed; the fragment is
     * closed last.
     */
    public final void exitFullscreen(boolean forced) {
        if (controls != null) {
            controls.hide();
        }

        if (listener != null) {
            listener.onExit(this, playbackManager.player.getPosition(), forced, playbackManager.source.download);
        }

        clearSizeListener();

        playbackManager.close();

        closeFragment();
    }

    /**
     * Returns early once cleared, so exitFullscreen and onDestroyView can both call it.
     */
    public final void clearSizeListener() {
        if (sizeAdjuster == null) {
            return;
        }
        playbackManager.player.player.setOnVideoSizeChangedListener(null);
        sizeAdjuster = null;
    }

    public final void abandonAudioFocus() {
        AudioFocusHelper helper = audioFocusHelper;
        if (helper == null) {
            return;
        }
        // The state changes to NotFocused and the listener is told only when the request is
        // granted and the helper was not already NotFocused, so a repeat call notifies nobody.
        boolean abandoned = helper.audioManager.abandonAudioFocus(helper) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (helper.state != AudioFocusHelper.FocusState.NotFocused && abandoned) {
            helper.state = AudioFocusHelper.FocusState.NotFocused;
            helper.listener.onAudioFocusChanged(helper.state);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the window added in onPlayingChanged.
        if (windowAdded) {
            windowManager.removeView(controls);
            windowAdded = false;
        }

        // Download teardown: an active entry is unregistered from the tracker; otherwise the
        // download is marked detached and the state is updated with 0. The update task, status
        // tracker and entry are then reset.
        if (controls.download != null) {
            if (MediaControlsView.EntryState.isActive(controls.activeEntry)) {
                controls.downloadTracker.unregister(controls.download);
            } else {
                controls.download.detached = true;
                controls.updateState(0);
            }
            MediaControlsView.UpdateTask updateTask = controls.updateTask;
            if (updateTask != null) {
                EventBus.unregister(updateTask);
                controls.updateTask = null;
            }
            controls.statusTracker.reset();
            controls.activeEntry = null;
        }

        // The surface is hidden and its callback removed so later surface events stop reaching the
        // player; the null field makes onPlayingChanged return early.
        if (surfaceCallback != null) {
            SurfaceHolder holder = surfaceCallback.holder;
            surfaceCallback.surfaceView.setVisibility(View.GONE);
            holder.removeCallback(surfaceCallback);
            surfaceCallback = null;
        }

        clearSizeListener();

        // Only a non-Default display state needs restoring; the host's saved state is reapplied
        // only if it exists and the host is active.
        if (displayState != DisplayState.Default) {
            controls.restoreSystemUi();
            displayState = DisplayState.Default;
            UiStateHost uiHost = host;
            if (uiHost.savedState != null && uiHost.isActive()) {
                uiHost.restore(uiHost.savedState);
            }
        }

        super.onDestroyView();

        // Saves the controls mode for the next onCreateView.
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.SESSION_RESTORE);
        preferences.edit()
                .putInt("CONTROLS_MODE", controls.controlsMode.ordinal())
                .apply();
    }

    /**
     * The constructor puts the surface above its window, makes it translucent and registers
     * itself; only creation and destruction are reported, surfaceChanged is ignored.
     */
    public static class SurfaceCallback implements SurfaceHolder.Callback {
        public final SurfaceView surfaceView;
        public final SurfaceHolder holder;
        public final Callback9<Boolean> callback;

        public SurfaceCallback(SurfaceView sv, Callback9<Boolean> callback) {
            surfaceView = sv;
            this.callback = callback;
            surfaceView.setZOrderOnTop(true);
            holder = surfaceView.getHolder();
            holder.setFormat(PixelFormat.TRANSLUCENT);
            holder.addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            callback.onResult(true);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            callback.onResult(false);
        }
    }

    /**
     * Keeps the surface at the video's aspect ratio inside the root view, with -1 meaning
     * MATCH_PARENT along the side that fills the view.
     */
    public static class SizeAdjuster implements MediaPlayer.OnVideoSizeChangedListener {
        public final View view;
        public SurfaceCallback surface;
        public int videoWidth, videoHeight;

        // Formal surface extent.
        public boolean sizeKnown;
        public int displayWidth;
        public int displayHeight;

        SizeAdjuster(View view, SurfaceCallback surface) {
            this.view = view;
            this.surface = surface;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;

            // In portrait the view's width and height are stored as they are; in landscape they
            // are swapped, so both values are kept in portrait terms.
            boolean swapped = ConfigurationUtils.isPortrait(view.getResources().getConfiguration());
            if (swapped) {
                displayWidth = view.getWidth();
                displayHeight = view.getHeight();
            } else {
                displayWidth = view.getHeight();
                displayHeight = view.getWidth();
            }

            sizeKnown = true;
            // A null player records the sizes without touching the layout.
            if (mp != null) {
                adjustLayoutSize(swapped);
            }
        }

        /**
         * Example, portrait, display 1080x1920, video 1920x1080 (ratio about 1.78): the height for
         * full width is 607, which fits in 1920, so width is -1 and height 607. Landscape with the
         * same stored sizes: aspectWidth is 1920, which fits within 1920, so width is 1920 and
         * height -1.
         */
        public void adjustLayoutSize(boolean currentlySwapped) {
            float videoAspectRatio = (float)videoWidth / videoHeight;

            int newWidth, newHeight;
            if (currentlySwapped) {
                int widthLimitedAspectHeight = (int)(displayWidth / videoAspectRatio);
                if (widthLimitedAspectHeight > displayHeight) {
                    // height-restricted
                    newWidth = (int)(displayHeight * videoAspectRatio);
                    newHeight = -1;
                } else {
                    // width-restricted
                    newWidth  = -1;
                    newHeight = widthLimitedAspectHeight;
                }
            } else {
                int aspectWidth = (int)(displayWidth * videoAspectRatio);
                if (aspectWidth > displayHeight) {
                    // width-restricted
                    newWidth = -1;
                    newHeight = (int)(displayHeight / videoAspectRatio);
                } else {
                    // height-restricted
                    newWidth  = aspectWidth;
                    newHeight = -1;
                }
            }

            ViewGroup.LayoutParams layout = surface.surfaceView.getLayoutParams();
            layout.width = newWidth;
            layout.height = newHeight;
            surface.surfaceView.setLayoutParams(layout);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The controls always learn the new orientation; the surface is resized only after a video
        // size has been seen.
        controls.onOrientationChanged(newConfig.orientation);

        if (sizeAdjuster != null && sizeAdjuster.sizeKnown) {
            sizeAdjuster.adjustLayoutSize(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Only onDestroyView reads this; any value other than Default triggers the system UI restore.
     */
    public enum DisplayState {
        Default,
        Hidden,
        Displayed,
    }

    /**
     * Setters return this, so callers chain configuration before show.
     */
    public static class FullscreenHandle implements FullscreenPlayer {
        public final FullscreenMediaFragment fullscreen;
        public MiniPlayerMode mode;

        public FullscreenHandle(Context context, FullscreenMediaFragment fragment, MiniPlayerMode initialMode) {
            fullscreen = fragment;
            mode = initialMode;
        }

        public FullscreenPlayer setPosition(long position) {
            // Narrowed to int, so positions beyond Integer.MAX_VALUE wrap.
            fullscreen.playbackManager.player.position = (int)position;
            return this;
        }

        public FullscreenPlayer setListener(ExitListener callback) {
            fullscreen.listener = callback;
            return this;
        }

        public FullscreenPlayer setOnCompletion(CompletionListener callback) {
            // The callback is wrapped in a CompletionAdapter bound to this handle.
            fullscreen.playbackManager.player.completionCallback = new CompletionAdapter(this, callback);
            return this;
        }

        public boolean show() {
            // Mode ordinal 0 sets pauseBehavior 1 and ordinal 1 sets 5; any other mode leaves it
            // unchanged.
            switch (mode.ordinal()) {
                case 0:
                    fullscreen.playbackManager.pauseBehavior = 1;
                    break;
                case 1:
                    fullscreen.playbackManager.pauseBehavior = 5;
                    break;
            }

            if (fullscreen.playbackManager.mediaType == MediaInfo.Type.NONE) {
                // Don't have media type at the moment? Present and wait for the type
                // to be retrieved.
                showFragment();
                return true;
            }

            // Media with a known type that is not ready is closed, and false tells the caller
            // nothing was shown.
            if (fullscreen.playbackManager.isReady()) {
                showFragment();
                return true;
            }
            fullscreen.playbackManager.close();
            return false;
        }

        /**
         * The fragment is shown by posting a ShowFragmentOperation on the EventBus with a fixed
         * tag and the Add transition.
         */
        public final void showFragment() {
            ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fullscreen);
            builder.tag = "media_fragment_tag";
            builder.transition = ShowFragmentOperation.Transition.Add;
            EventBus.post(builder.build());
        }

    }
}
