/*
 * Lays a video player's output onto a resizable texture surface inside a relative layout, with a
 * preview image that is shown while nothing plays and an optional controller view added as a
 * child. Construction inflates the layout and applies XML attributes, then bindPlayer connects a
 * player: surface-texture callbacks hand it a Surface, and the player's event-logger flags plus
 * network connectivity decide the controller's first state. The playback calls (play, pause, stop,
 * reset, release) share the player, controller and audio focus handler, and each updates
 * keep-screen-on and pushes a matching state to the controller. Taps reach the controller through
 * a gesture detector, and the controller reads position and state back through a bridge object.
 */
package com.opera.android.news.social.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.ResizingTextureView;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.ImageScaleType;
import unnamed.PageCallbacks;
import unnamed.PageRenderer;
import unnamed.Preconditions;
import unnamed.StopWatch;
import unnamed.VideoControl;
import unnamed.VideoPlayer;

/**
 * Renders a {@link VideoPlayer} into a texture view, shows a preview image and keeps an attached
 * {@link VideoControl} in sync with the playback state.
 */
public class VideoView extends RelativeLayout {
    public ResizingTextureView textureView;
    /**
     * Added to every position getCurrentPosition reports, both for the local stop-watch source and
     * for the player.
     */
    public long positionOffset = 0;
    /**
     * When zero or more, getDuration returns this value instead of asking the player; -1 means
     * unset.
     */
    public long pendingPosition = -1;
    /**
     * When true, getCurrentPosition takes elapsed time from progressInfo instead of the player.
     */
    public boolean useLocalSource = false;
    public StopWatch progressInfo = new StopWatch();
    public AudioFocusHandler audioFocusHandler = new AudioFocusHandler();
    /**
     * Replaced in inflateViews, and bindPlayer installs the current instance on each new player's
     * event logger.
     */
    public PlaybackListener playbackListener = new PlaybackListener();
    public AudioManager audioManager;
    public VideoPlayer player;
    public VideoControl controller;
    public AsyncImageView previewImage;
    /**
     * Checked in onDetachedFromWindow to decide whether detaching pauses playback.
     */
    public boolean pauseOnDetach = true;
    /**
     * When false, focus requests and abandons report success without calling AudioManager, and
     * focus changes are ignored.
     */
    public boolean handleAudioFocus = true;

    public VideoView(Context context) {
        super(context);
        init(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Layout previews skip system services and inflation, so textureView, previewImage and
        // audioManager stay null in edit mode.
        if (isInEditMode()) {
            return;
        }

        // Taken from the application context, which outlives the activity that hosts this view.
        audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Attributes are read before inflation but applied after it, because applying them needs
        // textureView.
        VideoAttributes attributesHolder = new VideoAttributes(context, attrs);

        inflateViews(context);
        applyAttributes(attributesHolder);
    }

    public void inflateViews(Context context) {
        // Passing this as the root attaches the layout's children directly to this view.
        inflate(context, R.layout.layout_video_view, this);

        previewImage = (AsyncImageView)findViewById(R.id.video_preview_image);
        textureView = (ResizingTextureView)findViewById(R.id.exo_video_view);
        // A new instance replaces the one made by the field initializer; players bound later
        // receive this one.
        playbackListener = new PlaybackListener();
    }

    public void applyAttributes(VideoAttributes attributesContainer) {
        // Each attribute is applied only when it was present in XML, so absent ones leave the
        // texture view's defaults in place.
        if (attributesContainer.resizeMode != null) {
            setResizeMode(attributesContainer.resizeMode);
        }
        Boolean autoPlay = attributesContainer.autoPlay;
        if (autoPlay != null) {
            setResizeEnabled(autoPlay);
        }
    }

    public void setPreviewImage(String url) {
        // The preview view is null in edit mode, where inflation is skipped.
        if (previewImage != null) {
            previewImage.reset();
            previewImage.loadImageWithFlags(url, 4096);
        }
    }

    public void setPreviewImageWithScale(String url, ImageView.ScaleType scaleType) {
        if (previewImage != null) {
            previewImage.reset();
            previewImage.loadImageWithFlags(url, 4096);
            previewImage.setScaleType(scaleType);
        }
    }

    public void setViewController(VideoControl controller) {
        // The incoming controller gets a fresh bridge even when it is already the current one, so
        // repeated calls reset tracking to false.
        if (controller != null) {
            controller.setBridge(new ControlBridge());
        }

        // Only a different previous controller is detached; passing the same one again keeps it
        // attached.
        if (this.controller != null && this.controller != controller) {
            this.controller.detach(this);
        }

        // The old controller view is removed and the new one added, so re-setting the same
        // controller moves it to the end of the child list, drawn above the texture.
        if (this.controller instanceof View) {
            removeView((View)this.controller);
        }

        this.controller = controller;

        if (this.controller instanceof View) {
            addView((View)this.controller);
        }
        GestureListener listener = new GestureListener(getContext());
        // A null controller clears the touch listener on both this view and the texture view,
        // since GestureListener calls controller methods without a null check.
        setOnTouchListener(this.controller == null ? null : listener);
    }

    /**
     * The player as the controller sees it; tracking is set while the user drags the seek bar.
     */
    public class ControlBridge implements VideoControl.PlayerBridge {
        public final VideoView outer = VideoView.this;

        /**
         * Belongs to one bridge, so each setViewController call starts with tracking off.
         */
        public boolean tracking = false;

        @Override
        public int getBufferPercentage() {
            return VideoView.this.getBufferPercentage();
        }

        @Override
        public long getCurrentPosition() {
            return VideoView.this.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return VideoView.this.getDuration();
        }

        @Override
        public VideoControl.PlaybackState getState() {
            // Checks run in priority order: no player gives IDLE, then isLogging gives COMPLETE,
            // then tracking gives SEEK ahead of PLAY, so a drag reports SEEK even while the player
            // is playing.
            if (player == null) {
                return VideoControl.PlaybackState.IDLE;
            } else if (player.isLogging()) {
                return VideoControl.PlaybackState.COMPLETE;
            } else if (tracking) {
                return VideoControl.PlaybackState.SEEK;
            } else if (player.isPlaying()) {
                return VideoControl.PlaybackState.PLAY;
            } else if (player.isLoading()) {
                return VideoControl.PlaybackState.PAUSE;
            }
            return VideoControl.PlaybackState.IDLE;
        }

        @Override
        public boolean isPlaying() {
            // Reads the event logger's playing flag, not player.isPlaying() as VideoView.isPlaying
            // does, so the two can differ.
            return player != null && player.eventLogger.playing;
        }

        public boolean isPrepared() {
            return player != null;
        }

        public boolean isRendering() {
            return player != null && !player.isLoading();
        }
    }

    /**
     * Binds the player to this view's texture surface and brings the controller in line with the player's state.
     */
    public void bindPlayer(final VideoPlayer newPlayer, boolean wasLoaded, boolean playNow) {
        // Rebinding the same player returns early, leaving the surface listener and controller
        // state untouched.
        if (player == newPlayer) {
            return;
        }

        player = newPlayer;

        // An already available texture gets no further available callback, so the player receives
        // a Surface now; otherwise onSurfaceTextureAvailable supplies one later.
        if (textureView.getSurfaceTexture() != null && textureView.isAvailable()) {
            newPlayer.setVideoSurface(new Surface(textureView.getSurfaceTexture()));
        }
        // The listener captures newPlayer, and setting it drops any listener installed for a
        // previous player.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                newPlayer.setVideoSurface(new Surface(surfaceTexture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                surfaceTexture.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // Through this listener the player shows or hides the preview and triggers restart when it
        // ends.
        newPlayer.eventLogger.playbackListener = playbackListener;

        // Offline gives FAIL, seekEnabled leads to prepare or complete, muted leads to prepare or
        // fail, and otherwise the controller mirrors the player. For example, a seekEnabled player
        // bound with wasLoaded true and playNow false calls complete(), so the controller shows
        // COMPLETE and the preview stays visible. In the first three branches the state is set
        // before attach; in the last, attach comes first.
        if (controller != null) {
            if (!AppServices.getInstance().getNetworkState().isConnected()) {
                controller.attach(VideoView.this);
                controller.setState(VideoControl.PlaybackState.FAIL);
            } else if (newPlayer.eventLogger.seekEnabled) {
                if (wasLoaded && playNow) {
                    prepare();
                } else {
                    complete();
                }

                controller.attach(VideoView.this);
            } else if (newPlayer.eventLogger.muted) {
                if (wasLoaded && playNow) {
                    prepare();
                } else {
                    fail();
                }
                controller.attach(VideoView.this);
            } else {
                controller.attach(VideoView.this);
                if (newPlayer.isPlaying()) {
                    controller.setState(VideoControl.PlaybackState.PLAY);
                } else if (newPlayer.eventLogger.playing) {
                    controller.setState(VideoControl.PlaybackState.PAUSE);
                } else {
                    controller.setState(VideoControl.PlaybackState.IDLE);
                }

                if (playNow) {
                    play();
                }
            }

            // Runs after every branch, including the offline one.
            controller.setDuration(newPlayer.getDuration());
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Installed on the texture child as well as on this view, so taps on the video surface
        // also reach the gesture detector.
        textureView.setOnTouchListener(l);
        super.setOnTouchListener(l);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {

        public GestureDetector detector;

        public GestureListener(Context context) {
            detector = new GestureDetector(context, this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Non-null here because setViewController installs this listener only when a
            // controller is set.
            controller.onSingleTap();
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            controller.onDoubleTap();
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // Consuming every event, including the first down event, keeps the rest of the gesture
            // coming to the detector, which double-tap detection needs.
            detector.onTouchEvent(motionEvent);
            return true;
        }
    }

    /**
     * Alters the specified display method of zooming.
     *
     * @param newResizeMode The new texture resize mode
     */
    public void setResizeMode(ImageScaleType newResizeMode) {
        textureView.setScaleType(newResizeMode);
    }

    /**
     * Enables or disables resizing of the texture view.
     */
    public void setResizeEnabled(boolean enableResize) {
        textureView.setMeasureBasedOnAspectRatioEnabled(enableResize);
    }

    /**
     * Retrieves and returns the percent of the video that has been buffered.
     */
    public int getBufferPercentage() {
        // Reads buffering from the inner renderer; with no player it reports 0.
        return player == null ? 0 : player.player.getBufferPercentage();
    }

    /**
     * Retrieves the position within the video clip, inside the playback session.
     */
    public long getCurrentPosition() {
        if (useLocalSource) {
            // Example: offset 5000, accumulated 12000 and running 300 give 17300.
            return positionOffset + progressInfo.accumulatedTime + progressInfo.runningTime;
        }

        // With no player only the offset is reported.
        return player == null ? positionOffset : positionOffset + player.getPosition();
    }

    /**
     * Retrieves the total length of the video clip, in milliseconds.
     */
    public long getDuration() {
        if (pendingPosition >= 0) {
            return pendingPosition;
        }
        return player == null ? 0 : player.getDuration();
    }

    /**
     * Returns true if the video is playing, false if it is paused, stopped, or
     * hasn't been started.
     *
     * @return true if the video is playing, otherwise false
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Will seek to the specified position within the video clip in milliseconds.
     *
     * @param msec The number of milliseconds into the video clip to
     *             move the seeker to
     */
    public void seekTo(long msec) {
        // The controller shows SEEK before the seek starts, even when no player is bound.
        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.SEEK);
        }

        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * Stops the playback.
     */
    public void restart() {
        // Delegates to stopPlayback, so focus is abandoned and the controller shows STOP.
        stopPlayback();
    }

    public void pause() {
        pauseWithFocus(false);
    }

    /**
     * Pauses if currently in playback.
     *
     * @param keepFocus <code>false</code> to also abandon the audio focus
     */
    public void pauseWithFocus(boolean keepFocus) {
        // keepFocus true is used on transient focus loss, so focus stays held and a later gain can
        // resume playback.
        if (!keepFocus) {
            audioFocusHandler.abandonFocus();
        }
        if (player != null) {
            player.stop();
        }

        // Each stopping path turns keep-screen-on off, and play turns it on.
        setKeepScreenOn(false);
        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.PAUSE);
        }
    }

    /**
     * Prepares the player to begin playback.
     */
    public boolean prepare() {
        VideoControl currentController = this.controller;
        VideoPlayer currentPlayer = this.player;

        // Short-circuits in order: no player, release() returning false, or no connection each set
        // FAIL and return false. Connectivity is checked only after release succeeds.
        if (currentPlayer == null || !currentPlayer.release() ||
                !AppServices.getInstance().getNetworkState().isConnected()) {
            if (currentController != null) {
                currentController.setState(VideoControl.PlaybackState.FAIL);
            }

            return false;
        }

        if (currentController != null) {
            currentController.setState(VideoControl.PlaybackState.INIT);
        }

        return true;
    }

    /**
     * Starts the playback once the audio focus was gained (see {@link #handleAudioFocus}).
     */
    public void play() {
        // Requests the audio focus
        boolean hasFocus = audioFocusHandler.requestFocus();

        // A refused request returns silently; requestFocus has set pendingFocus, so a later gain
        // calls play again.
        if (!hasFocus) {
            return;
        }

        // Checked after focus is granted, so focus can be held while the controller shows FAIL.
        if (!AppServices.getInstance().getNetworkState().isConnected()) {
            if (controller != null) {
                controller.setState(VideoControl.PlaybackState.FAIL);
            }
            return;
        }

        if (player != null) {
            if (player.eventLogger.seekEnabled || player.eventLogger.muted) {
                player.release();
            } else if (!player.isPlaying()) {
                player.pause();
            }
        }
        // Set even when no player is bound.
        setKeepScreenOn(true);

        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.PLAY);
        }
    }

    /**
     * The implementation of a simple <code>OnAudioFocusChangeListener</code> to
     * to handle changes in the device's audio focus.
     */
    public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Set when a request is refused, so a later gain starts playback.
         */
        public boolean pendingFocus = false;
        /**
         * Set when a focus loss pauses active playback, so a later gain resumes it.
         */
        public boolean resumeOnFocus = false;
        /**
         * Last known focus value; GAIN lets requestFocus skip the system call.
         */
        public int focusState = AudioManager.AUDIOFOCUS_NONE;

        public boolean abandonFocus() {
            if (!handleAudioFocus) {
                return true;
            }

            // audioManager stays null in edit mode, where init returns before assigning it.
            if (audioManager == null) {
                return false;
            }

            // Local state is cleared before the system call, whatever that call returns.
            pendingFocus = false;
            focusState = AudioManager.AUDIOFOCUS_NONE;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }

        private boolean requestFocus() {
            // Skips requesting audio focus if it is already gained
            if (!handleAudioFocus || focusState == AudioManager.AUDIOFOCUS_GAIN) {
                return true;
            }

            boolean focusGranted = false;
            if (audioManager != null) {
                int result = audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                // On refusal focusState keeps its old value, so the next play asks the system
                // again.
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                    pendingFocus = true;
                } else {
                    focusState = AudioManager.AUDIOFOCUS_GAIN;
                    focusGranted = true;
                }
            }

            return focusGranted;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A repeated value is ignored, so a duplicate notification doesn't pause or play
            // twice.
            if (!handleAudioFocus || focusState == focusChange) {
                return;
            }

            focusState = focusChange;

            switch (focusChange) {
                // Transient losses pause but keep focus through pauseWithFocus(true), while a
                // permanent loss uses pause(), which also abandons focus.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        resumeOnFocus = true;
                        pauseWithFocus(true);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        resumeOnFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // focusState was just set to the new value, so after GAIN the requestFocus
                    // inside play returns true without a system call; after GAIN_TRANSIENT it asks
                    // the system again.
                    if (pendingFocus || resumeOnFocus) {
                        play();

                        pendingFocus = false;
                        resumeOnFocus = false;
                    }
                    break;
            }
        }
    }

    /**
     * Stops the playback and attempts to abandon audio focus if gained.
     */
    public void stop() {
        stopPlayback();
    }

    /**
     * Stops the playback and attempts to abandon audio focus if gained.
     */
    public void stopPlayback() {
        audioFocusHandler.abandonFocus();
        if (player != null) {
            PageRenderer core = player.player;
            // Only the first stop request reaches the underlying player
            if (!core.stopped.getAndSet(true)) {
                core.exoPlayer.setPlayWhenReady(false);
                core.exoPlayer.stop();
            }
            // Cleared on every call, even when the stop request did not reach the player.
            player.started = false;
        }

        setKeepScreenOn(false);
        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.STOP);
        }
    }

    /**
     * Stops the player, abandons the audio focus, resets the controller to idle and shows the preview image.
     */
    public void reset() {
        // Unlike stopPlayback, this calls player.stop(), sets the controller to IDLE and shows the
        // preview.
        audioFocusHandler.abandonFocus();
        if (player != null) {
            player.stop();
        }

        setKeepScreenOn(false);
        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.IDLE);
        }

        // Passing true makes the listener show the preview image.
        playbackListener.onPlayingChanged(true);
    }

    public boolean setVolume(float value) {
        if (player == null) {
            return false;
        }
        player.setVolume(value);
        return true;
    }

    /**
     * Releases resources used by the player.
     */
    public void release() {
        if (player != null) {
            // reset runs first, so focus is abandoned and the controller is IDLE before the
            // surface is torn down.
            reset();
            // Cleared so a later surface callback cannot hand a new Surface to the released
            // player.
            textureView.setSurfaceTextureListener(null);

            PageRenderer core = player.player;
            Surface surface = core.surface;
            if (surface != null) {
                surface.release();
            }
            core.surface = null;
            core.sendMessage(2, 1, null, Preconditions.now());

            // Unhooked so the released player no longer toggles this view's preview or triggers
            // restart.
            player.eventLogger.playbackListener = null;
            player = null;
        }

        if (controller != null) {
            // Runs even when no player was bound; the controller remains referenced and stays a
            // child view.
            controller.detach(VideoView.this);
        }
    }

    public void complete() {
        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.COMPLETE);
        }

        // Shows the preview image, as fail() does.
        playbackListener.onPlayingChanged(true);
    }

    public void fail() {
        if (controller != null) {
            controller.setState(VideoControl.PlaybackState.FAIL);
        }

        playbackListener.onPlayingChanged(true);
    }

    public class PlaybackListener extends PageCallbacks.Listener {
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            ImageView previewImage = VideoView.this.previewImage;
            if (previewImage != null) {
                // true makes the preview VISIBLE and false hides it with GONE.
                previewImage.setVisibility(isPlaying ? VISIBLE : GONE);
            }
        }

        @Override
        public void onEnded() {
            setKeepScreenOn(false);
            // Goes through stopPlayback, which abandons focus and sets the controller to STOP.
            restart();
        }
    }

    /**
     * Holds the typed array values presented as attributes associated with {@link VideoView} in the layout xml
     */
    public class VideoAttributes {
        public Boolean autoPlay;
        public ImageScaleType resizeMode;

        public VideoAttributes(Context context, AttributeSet attrs) {
            // Views built in code have no attributes, so both fields stay null and applyAttributes
            // changes nothing.
            if (attrs == null) {
                return;
            }

            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.VideoView);

            if (typedArray == null) {
                return;
            }

            // Retrieves the resize mode
            if (typedArray.hasValue(com.opera.android.R.styleable.VideoView_resizeType)) {
                int resizeTypeIndex = typedArray.getInt(com.opera.android.R.styleable.VideoView_resizeType, -1);
                // Indices below 0, including the -1 default, or above NONE's ordinal fall back to
                // NONE; others pick the enum constant at that position.
                resizeMode = (resizeTypeIndex < 0 || resizeTypeIndex > ImageScaleType.NONE.ordinal())
                             ? ImageScaleType.NONE
                             : ImageScaleType.values()[resizeTypeIndex];
            }

            if (typedArray.hasValue(com.opera.android.R.styleable.VideoView_autoPlay)) {
                // Boxed so that null means the attribute was absent, which applyAttributes tells
                // apart from false.
                autoPlay = typedArray.getBoolean(com.opera.android.R.styleable.VideoView_autoPlay, false);
            }

            // Recycled after reading, as the TypedArray contract requires.
            typedArray.recycle();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // pause() abandons audio focus and sets the controller to PAUSE; edit mode is skipped
        // because nothing was initialised.
        if (!isInEditMode() && pauseOnDetach) {
            pause();
        }
    }
}
