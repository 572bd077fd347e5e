/*
 * Hosts video ad playback in a FrameLayout whose content layout holds a TextureView, with 50dp
 * mute, pause, fullscreen and close buttons laid over it. setupPlayerViews builds the player, the
 * texture view and the buttons from the idle state. Once the SurfaceTexture is available,
 * prepareMedia installs the listeners, sets the URL and surface, and starts asynchronous
 * preparation. playerState is the shared state: the info listener, pause and resume move it
 * between playing, paused and buffering, while errors set it to -1 and report once through the
 * VideoAdView behind stateListener. A one-second timer reports quartile progress, and fullscreen
 * mode moves contentLayout to the root view and back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerView
        extends FrameLayout
        implements TextureView.SurfaceTextureListener, ConditionalAction {

    /** Why playback failed. */
    public enum ErrorCode {
        UndefinedError,
        GeneralError,
        FileNotFound
    }

    public Context context;

    /**
     * Created once from surfaceTexture in prepareMedia and reused when the player is prepared
     * again after a reset.
     */
    public        Surface            surface;
    // -1 error, 0 idle, 1 preparing, 3 playing, 4 paused, 5 buffering, 6 paused while buffering, 7 completed
    public        int                playerState             = 0;
    // 10 inline, 11 fullscreen
    public        int                screenMode              = 10;
    /**
     * Set to GeneralError by the error listener and to FileNotFound when prepareMedia throws.
     */
    public        ErrorCode          errorCode               = ErrorCode.UndefinedError;
    /**
     * Kept within 0..1 by setVolume and applied to both channels. At the default of 0, a freshly
     * built player starts silent, because setupPlayerViews ends by applying this value.
     */
    public        float              volume                  = 0.f;
    public        ImageButton        muteButton;
    public        ImageButton        fullscreenButton;
    public        ImageButton        closeButton;
    public        ImageButton        pauseButton;
    public        FrameLayout        contentLayout;
    public        long               playbackPosition;
    public        String             videoUrl;
    public        MarkerInterfaces   mediaPlayer;
    public        TimerTask          progressTask;
    public        AspectRatioTextureView textureView;
    public        SurfaceTexture         surfaceTexture;
    /**
     * The timer and its task are always replaced together: cancelProgressTimer nulls both and
     * startProgressTimer rebuilds both, because a java.util.Timer or TimerTask cannot be scheduled
     * again once cancelled.
     */
    public        Timer                  progressTimer;
    public boolean soundEnabled = true;
    public AudioManager audioManager;
    public VideoAdView.EventTracker trackingEvents;
    /**
     * Each quartile flag makes its tracking event fire once per play. All three are cleared when
     * resumePlayback replays from the completed or error state.
     */
    public boolean                  thirdQuartileReported;
    public boolean                  midpointReported;
    public boolean                  firstQuartileReported;
    public boolean                  pendingResume;
    public boolean                  pendingFlag;
    /**
     * The requested orientation saved on entering fullscreen and restored by exitFullscreen.
     */
    public int                      originalOrientation;
    public int                      unusedCounter;
    /**
     * Must be a VideoAdView, since both error paths and exitFullscreen cast it to one.
     */
    public StateListener stateListener;

    /**
     * These six listeners are handed to the player each time prepareMedia runs.
     */
    public MarkerInterfaces.OnPreparedListener preparedListener = new MarkerInterfaces.OnPreparedListener() {
    };
    public MarkerInterfaces.OnSeekCompleteListener seekListener     = new MarkerInterfaces.OnSeekCompleteListener() {

    };
    public MarkerInterfaces.OnCompletionListener completionListener = new MarkerInterfaces.OnCompletionListener() {
    };

    public MarkerInterfaces.OnErrorListener errorListener = new MarkerInterfaces.OnErrorListener() {
        public boolean onError(MarkerInterfaces mediaPlayer, int what, int extra) {
            // A value of -38 or Integer.MIN_VALUE in either argument skips all handling; the call
            // then only returns true.
            if (what != -38 && what != Integer.MIN_VALUE && extra != -38 && extra != Integer.MIN_VALUE) {
                // Fullscreen is left first, so the layout is back inline before the error state
                // and the tracking take effect.
                if (isFullscreen()) exitFullscreen();
                playerState = -1;
                String message = "onError ——> STATE_ERROR ————"
                        + " what：" + what + ", extra: " + extra;
                // Quartile ticks stop with the error.
                cancelProgressTimer();
                errorCode = ErrorCode.GeneralError;
                if (stateListener != null) {
                    VideoAdView ad = (VideoAdView) stateListener;

                    // errorReported is shared with the catch in prepareMedia, so VIDEO_ERROR is
                    // tracked and handleError is called at most once per ad, whichever path fails
                    // first.
                    if (!ad.errorReported) {
                        ad.eventTracker.track(AdEventType.VIDEO_ERROR);
                        ad.handleError();
                        ad.errorReported = true;
                    }
                }
            }

            return true;
        }
    };

    public MarkerInterfaces.OnInfoListener infoListener     = new MarkerInterfaces.OnInfoListener() {
        public boolean onInfo(MarkerInterfaces mp, int what, int extra) {
            // 3 marks playing. 701 enters buffering and 702 leaves it, keeping the paused variant:
            // 3 then 701 gives 5, 4 then 701 gives 6, 5 then 702 gives 3, and 6 then 702 gives
            // back 4.
            if (what == 3) playerState = 3;
            else if (what == 701) {
                if (playerState == 4
                        || playerState == 6) {
                    playerState = 6;
                } else {
                    playerState = 5;
                }
            } else if (what == 702) {
                if (playerState == 5) {
                    playerState = 3;
                }

                if (playerState == 6) {
                    playerState = 4;
                }
            } else if (what == 10001) {
                // For 10001, extra is applied as the texture view's rotation in degrees; with no
                // texture view, nothing happens.
                if (textureView == null) return true;

                textureView.setRotation((float) extra);
                StringBuilder builder = new StringBuilder();
                builder.append("video rotation：");
                builder.append(extra);
                builder.toString();
            } else if (what == 801) {
                return true;
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("onInfo ——> what：");
                builder.append(what);
                builder.toString();
            }

            return true;
        }
    };
    public MarkerInterfaces.OnBufferingUpdateListener bufferingListener = new MarkerInterfaces.OnBufferingUpdateListener() { };

    /**
     * Static access to playbackPosition for callers that hold only the view.
     */
    public static long getPlaybackPosition(VideoPlayerView videoPlayerView) {
        return videoPlayerView.playbackPosition;
    }

    /**
     * Requires surfaceTexture to be set, since it runs from onSurfaceTextureAvailable and from a
     * replay. mediaPlayer must be both a PlayerListenerHolder and a MediaPlayerImpl, or the casts
     * throw.
     */
    public final void prepareMedia() {
        if (mediaPlayer == null) return;

        // Keeps the screen on from the start of preparation onward.
        contentLayout.setKeepScreenOn(true);
        MarkerInterfaces player = mediaPlayer;
        MarkerInterfaces.OnPreparedListener prepared = preparedListener;
        PlayerListenerHolder holder = (PlayerListenerHolder) player;
        holder.onPreparedListener = prepared;
        holder.onSeekCompleteListener = seekListener;
        holder.onCompletionListener = completionListener;
        holder.onErrorListener = errorListener;
        holder.onInfoListener = infoListener;
        holder.onBufferingUpdateListener = bufferingListener;

        try {
            Context appContext = context.getApplicationContext();
            String url = videoUrl;
            Uri uri = Uri.parse(url);
            ((MediaPlayerImpl) player).mediaPlayer.setDataSource(appContext, uri);
            // The Surface is built only once; later preparations reuse it over the same
            // SurfaceTexture.
            if (surface == null) {
                Surface newSurface = new Surface(this.surfaceTexture);
                surface = newSurface;
            }

            player = mediaPlayer;
            Surface currentSurface = surface;
            ((MediaPlayerImpl) player).mediaPlayer.setSurface(currentSurface);
            ((MediaPlayerImpl) mediaPlayer).mediaPlayer.prepareAsync();
            // State 1 is reached only when setDataSource, setSurface and prepareAsync all return
            // without throwing.
            playerState = 1;
        } catch (Exception e) {
            // Any exception from those calls, including Uri.parse on a null videoUrl, ends in the
            // error state with FileNotFound. It gets the same once-only report as the error
            // listener.
            e.getMessage();
            errorCode = ErrorCode.FileNotFound;
            playerState = -1;
            if (stateListener != null) {
                VideoAdView ad = (VideoAdView) stateListener;
                if (!ad.errorReported) {
                    ad.eventTracker.track(AdEventType.VIDEO_ERROR);
                    ad.handleError();
                    ad.errorReported = true;
                }
            }
        }

    }

    /**
     * Clamps before storing, so 1.5 becomes 1.0 and -0.2 becomes 0.0. The value is stored even
     * with no player, so setupPlayerViews can apply it later.
     */
    public void setVolume(float vol) {
        if (vol < 0.f) vol = 0.f;
        if (vol > 1.f) vol = 1.f;

        this.volume = vol;
        MarkerInterfaces player = mediaPlayer;
        if (player != null) ((MediaPlayerImpl) player).mediaPlayer.setVolume(this.volume, this.volume);
    }

    /**
     * The button and its click handler are built once. Every call detaches the button and adds it
     * again, 50dp square, in the top-start corner of parent; this is how exitFullscreen puts it
     * back.
     */
    public final void addFullscreenButton(ViewGroup parent) {
        if (fullscreenButton == null) {
            fullscreenButton = new ImageButton(context);
            fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Entering fullscreen runs only from inline mode, and VIDEO_FULLSCREEN is
                    // tracked on each such click.
                    if (!isFullscreen()) {
                        VideoPlayerView videoPlayerView = VideoPlayerView.this;
                        if (videoPlayerView.screenMode != 11) {
                            Context hostContext = videoPlayerView.context;
                            AppCompatActivity hostActivity = AdUrlUtils.getAdsContext(hostContext);
                            // Host chrome is hidden first: the support action bar without
                            // animation, then the window switched to fullscreen.
                            if (hostActivity != null) {
                                ActionBar actionBar = hostActivity.getSupportActionBar();
                                if (actionBar != null) {
                                    actionBar.setShowHideAnimationEnabled(false);
                                    actionBar.hide();
                                }

                                Activity hostWindowActivity = AdUrlUtils.getActivity(hostContext);
                                if (hostWindowActivity != null) hostWindowActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }

                            Activity activity = WebViewHelper.findActivity(videoPlayerView);
                            if (activity != null) {
                                // The requested orientation is kept for exitFullscreen. An activity
                                // already in landscape is not rotated.
                                videoPlayerView.originalOrientation = activity.getRequestedOrientation();
                                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            }

                            // The content layout leaves this view and fills the root view. The
                            // fullscreen button is detached so it is not shown while fullscreen.
                            WebViewHelper.removeFromParent(videoPlayerView.contentLayout);
                            WebViewHelper.removeFromParent(videoPlayerView.fullscreenButton);
                            ViewGroup root = (ViewGroup) WebViewHelper.findRootView(videoPlayerView.context, videoPlayerView);
                            if (root != null) {
                                FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                root.addView(videoPlayerView.contentLayout, rootParams);
                            }

                            ViewGroup parent = videoPlayerView.contentLayout;
                            ImageButton closeButton = videoPlayerView.closeButton;
                            // The close button is built once. Its StateListDrawable uses the first
                            // entry when unpressed and the second when pressed.
                            if (closeButton == null) {
                                videoPlayerView.closeButton = new ImageButton(videoPlayerView.context);
                                videoPlayerView.closeButton.setBackgroundColor(Color.TRANSPARENT);
                                videoPlayerView.closeButton.setOnClickListener(new ConditionalClickListener(videoPlayerView));
                                Drawable closeDrawable = ButtonIcon.MRAID_CLOSE.load(videoPlayerView.context);
                                Drawable closePressedDrawable = ButtonIcon.MRAID_CLOSE_PRESSED.load(videoPlayerView.context);
                                StateListDrawable closeStates = new StateListDrawable();
                                closeStates.addState(new int[]{-android.R.attr.state_pressed}, closeDrawable);
                                closeStates.addState(new int[]{android.R.attr.state_pressed}, closePressedDrawable);
                                videoPlayerView.closeButton.setImageDrawable(closeStates);
                                videoPlayerView.closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            WebViewHelper.removeFromParent(videoPlayerView.closeButton);
                            // 50dp in pixels, so 100 px at a density of 2.0. The close button sits
                            // top-end over the content layout.
                            int closeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, videoPlayerView.getResources().getDisplayMetrics());
                            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
                            closeParams.gravity = Gravity.END | Gravity.TOP;
                            parent.addView(videoPlayerView.closeButton, closeParams);
                            // Focus lets this view receive the back key, which onKeyDown turns
                            // into exitFullscreen.
                            if (!videoPlayerView.hasFocus()) {
                                videoPlayerView.setFocusable(true);
                                videoPlayerView.setFocusableInTouchMode(true);
                                videoPlayerView.requestFocus();
                            }

                            videoPlayerView.screenMode = 11;
                        }

                        trackingEvents.track(AdEventType.VIDEO_FULLSCREEN);
                    }

                }
            });
            fullscreenButton.setImageDrawable(ButtonIcon.FULL_SCREEN.load(context));
            fullscreenButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        WebViewHelper.removeFromParent(fullscreenButton);
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        params.gravity = Gravity.START | Gravity.TOP;
        parent.addView(fullscreenButton, params);
    }

    /**
     * Always starts from fresh objects: the cancel call nulls both fields, so the null checks
     * below build a new Timer and TimerTask. The task runs at once and then every 1000 ms.
     */
    public final void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) progressTimer = new Timer();

        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public final void run() {
                    // The Timer runs on its own thread, so each tick is posted to the view's UI
                    // thread before it touches the player and the tracker.
                    VideoPlayerView.this.post(new Runnable() {
                        @Override
                        public final void run() {
                            VideoPlayerView videoPlayerView = VideoPlayerView.this;
                            if (videoPlayerView.mediaPlayer != null) {
                                float position = (float) ((MediaPlayerImpl) videoPlayerView.mediaPlayer).getCurrentPosition();
                                float duration = (float) ((MediaPlayerImpl) mediaPlayer).getDuration();
                                // Percent of playback: for example, 7,600 of 10,000 ms gives 76,
                                // which reaches the 75 branch.
                                int percent = (int) ((float) 100 * position / duration);
                                // The else-if chain reports at most one quartile per tick, highest
                                // first. If the first tick sees 80%, it reports third quartile,
                                // then midpoint and first quartile follow on the next two ticks.
                                if (percent >= 75 && !thirdQuartileReported) {
                                    trackingEvents.track(AdEventType.VIDEO_THIRDQUARTILE);
                                    thirdQuartileReported = true;
                                } else if (percent >= 50 && !midpointReported) {
                                    trackingEvents.track(AdEventType.VIDEO_MIDPOINT);
                                    midpointReported = true;
                                } else if (percent >= 25 && !firstQuartileReported) {
                                    trackingEvents.track(AdEventType.VIDEO_FIRSTQUARTILE);
                                    firstQuartileReported = true;
                                }
                            }

                        }
                    });
                }
            };
        }

        Timer timer = progressTimer;
        TimerTask task = progressTask;
        timer.schedule(task, 0L, 1000L);
    }

    /**
     * Runs only in the idle state 0. Each part is created lazily, so a repeat call reattaches the
     * same player, texture view and buttons.
     */
    public void setupPlayerViews() {
        if (playerState != 0) return;

        if (audioManager == null) {
            audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Audio focus is requested once, with no change listener, when the AudioManager is
            // first fetched.
            if (audioManager != null) audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        if (mediaPlayer == null) {
            MarkerInterfaces newPlayer = new MediaPlayerImpl();
            mediaPlayer = newPlayer;
            ((MediaPlayerImpl) newPlayer).mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        if (textureView == null) {
            AspectRatioTextureView newTextureView = new AspectRatioTextureView(context);
            textureView = newTextureView;
            textureView.setSurfaceTextureListener(this);
        }

        WebViewHelper.removeFromParent(textureView);
        if (textureView != null) {
            FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // The texture view goes in at index 0 so the buttons added after it draw on top.
            contentLayout.addView(textureView, 0, textureParams);
        }

        ViewGroup muteParent = contentLayout;
        ImageButton currentMuteButton = muteButton;
        if (currentMuteButton == null) {
            muteButton = new ImageButton(context);
            muteButton.setBackgroundColor(Color.TRANSPARENT);
            muteButton.setImageDrawable(ButtonIcon.MUTE.load(context));
            muteButton.setOnClickListener(new VolumeToggleListener(this));
            muteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        WebViewHelper.removeFromParent(muteButton);
        // Mute sits bottom-end and pause bottom-start, each 50dp square; addFullscreenButton adds
        // fullscreen top-start.
        int muteButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams muteLayoutParams = new FrameLayout.LayoutParams(muteButtonSize, muteButtonSize);
        muteLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        muteParent.addView(muteButton, muteLayoutParams);
        ViewGroup pauseParent = contentLayout;
        ImageButton currentPauseButton = pauseButton;
        if (currentPauseButton == null) {
            pauseButton = new ImageButton(context);
            pauseButton.setBackgroundColor(Color.TRANSPARENT);
            pauseButton.setImageDrawable(ButtonIcon.VIDEO_PAUSE.load(context));
            pauseButton.setOnClickListener(new PauseButtonListener(this));
            pauseButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        WebViewHelper.removeFromParent(pauseButton);
        int pauseButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams pauseLayoutParams = new FrameLayout.LayoutParams(pauseButtonSize, pauseButtonSize);
        pauseLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        pauseParent.addView(pauseButton, pauseLayoutParams);
        addFullscreenButton(contentLayout);
        // Applies the stored volume to the player created above.
        setVolume(volume);
    }

    /**
     * Paused states resume into their playing counterparts, 4 to 3 and 6 to 5, and restart the
     * quartile timer. Completed or error (7 or -1) resets the player and prepares it again with
     * cleared quartile flags. Any other state changes nothing.
     */
    public void resumePlayback() {
        MarkerInterfaces player = mediaPlayer;
        if (player == null) return;

        int state = playerState;
        if (state == 4) {
            ((MediaPlayerImpl) player).mediaPlayer.start();
            playerState = 3;
            startProgressTimer();
        } else if (state == 6) {
            ((MediaPlayerImpl) player).mediaPlayer.start();
            playerState = 5;
            startProgressTimer();
        } else if (state != 7 && state != -1) {
            new StringBuilder("When VideoPlayer mCurrentState == ").append(playerState).append("cannot called restart().").toString();
        } else {
            ((MediaPlayerImpl) player).reset();
            // After the reset, the same player is prepared again through prepareMedia, reusing the
            // saved Surface.
            prepareMedia();
            thirdQuartileReported = false;
            midpointReported = false;
            firstQuartileReported = false;
        }

    }

    /**
     * Mirrors resumePlayback: 3 becomes 4 and 5 becomes 6, each stopping the timer and tracking
     * VIDEO_PAUSE. Because the first branch leaves state 4, the second check cannot also fire in
     * the same call.
     */
    public void pausePlayback() {
        MarkerInterfaces player = mediaPlayer;
        if (player == null) return;

        if (playerState == 3) {
            ((MediaPlayerImpl) player).mediaPlayer.pause();
            playerState = 4;
            cancelProgressTimer();
            trackingEvents.track(AdEventType.VIDEO_PAUSE);
        }

        if (playerState == 5) {
            ((MediaPlayerImpl) mediaPlayer).mediaPlayer.pause();
            playerState = 6;
            cancelProgressTimer();
            trackingEvents.track(AdEventType.VIDEO_PAUSE);
        }
    }

    /**
     * Buffering (5) does not count as playing, and paused while buffering (6) does not count as
     * paused.
     */
    public boolean isPlaying() {
        return playerState == 3;
    }

    public boolean isPaused() {
        return playerState == 4;
    }

    public boolean isCompleted() {
        return playerState == 7;
    }

    public boolean isFullscreen() {
        return screenMode == 11;
    }

    public long getDuration() {
        MarkerInterfaces mp = mediaPlayer;
        if (mp != null) {
            MediaPlayerImpl player = (MediaPlayerImpl) mp;
            try {
                // Returns 0 when the player throws IllegalStateException, as it can before
                // preparation, and also when there is no player.
                return player.mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                return 0L;
            }
        }
        return 0L;
    }
    public long getCurrentPosition() {
        MarkerInterfaces player = mediaPlayer;
        if (player == null) return 0L;

        MediaPlayerImpl impl = (MediaPlayerImpl) player;
        // Clamped to the duration: a reported 10,050 ms with a 10,000 ms duration returns 10,000.
        // When getDuration falls back to 0, any positive position returns 0.
        if (impl.getCurrentPosition() > getDuration()) return getDuration();

        return impl.getCurrentPosition();
    }

    /**
     * Once both fields are null, repeat calls do nothing.
     */
    public void cancelProgressTimer() {
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
            progressTimer = null;
        }
        TimerTask task = progressTask;
        if (task != null) {
            task.cancel();
            progressTask = null;
        }
    }

    /**
     * Undoes the fullscreen click: host chrome, root view, close button, orientation and window
     * flags, then puts contentLayout and the fullscreen button back. Returns false without changes
     * when already inline.
     */
    public boolean exitFullscreen() {
        if (screenMode == 11) {
            Context hostContext = context;
            AppCompatActivity hostActivity = AdUrlUtils.getAdsContext(hostContext);
            if (hostActivity != null) {
                ActionBar actionBar = hostActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setShowHideAnimationEnabled(false);
                    actionBar.show();
                }

                Activity hostWindowActivity = AdUrlUtils.getActivity(hostContext);
                if (hostWindowActivity != null) hostWindowActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            ViewGroup root = (ViewGroup) WebViewHelper.findRootView(context, this);
            if (root != null) root.removeView(contentLayout);

            WebViewHelper.removeFromParent(closeButton);
            // The parent check runs again because addView below throws IllegalStateException for a
            // child that still has a parent, for example when the root found now is not the one it
            // was added to.
            if (contentLayout.getParent() != null) WebViewHelper.removeFromParent(contentLayout);

            Activity activity = WebViewHelper.findActivity(this);
            if (activity != null) {
                // The saved orientation is restored first; the block below may replace it.
                activity.setRequestedOrientation(originalOrientation);
                // With auto-rotate on and no saved orientation, the sensor takes over. A
                // missing setting throws and is ignored, which keeps the saved orientation.
                try {
                    if (originalOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            && Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation") > 0)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } catch (Exception e) {
                }

                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

            // The content layout returns to this view, filling it, and the fullscreen button is
            // re-added top-start.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(contentLayout, params);
            addFullscreenButton(contentLayout);
            screenMode = 10;

            // When the VideoAdView has resumeAfterFullscreen set, the ad is resumed once and the
            // flag is cleared.
            if (stateListener != null) {
                VideoAdView videoAdView = (VideoAdView) stateListener;
                if (videoAdView.resumeAfterFullscreen) {
                    videoAdView.resume();
                    videoAdView.resumeAfterFullscreen = false;
                }
            }
            return true;
        }
        return false;
    }

    /** The close button of fullscreen mode. */
    @Override
    public void perform() {
        exitFullscreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while fullscreen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullscreen()) {
            exitFullscreen();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Returning false while a texture is saved tells TextureView not to release it, so the texture
     * outlives detachment when contentLayout moves between parents. The texture is released only
     * when none was saved.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first texture is kept and starts preparation. Later callbacks, after the view is
        // reattached, put the saved texture back so the player's Surface stays valid.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            prepareMedia();
        } else {
            TextureView view = textureView;
            if (view != null) view.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Creates only the content layout, which fills this view; the player and buttons come from
     * setupPlayerViews.
     */
    public VideoPlayerView(Context context) {
        super(context, null);
        this.context = context;
        contentLayout = new FrameLayout(this.context);
        contentLayout.setBackgroundColor(-2631461);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(contentLayout, params);
    }

    /**
     * An empty interface; the code casts its implementations to VideoAdView.
     */
    public interface StateListener {
    }
}
