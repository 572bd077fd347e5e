/*
 * Drives the overlay of an inline video player. The constructor inflates the layout and wires the
 * play/pause, fullscreen and seek widgets, and every player action goes through the bridge given
 * to setBridge, cast to VideoView.ControlBridge. setState maps each playback state to a mix of
 * preview, loading bar, state icon, complete view and control bar, and records the new state only
 * after that. displayControls and hideControls share hideControlsTask and the controlsVisible
 * flag, and auto-hide fires two seconds after it is scheduled. attach installs the progress timer
 * callback and syncs to the player's current state, while detach and window detachment stop the
 * timer.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.opera.android.custom_views.StylingImageView;
import com.opera.android.news.social.widget.VideoView;
import com.opera.mini.nativc.R;

/**
 * 普通视频播放器控制器.
 */

public class NormalVideoControlView
        extends InsetsPaddingLayout
        implements VideoControl {

    public TextView currentTimeText;
    public TextView endTimeText;
    public ViewGroup previewLayout;
    public TextView tipsTimeText;
    /**
     * Animates the bottom control bar, and is always called with 300 ms in step with
     * stateAnimator.
     */
    public ControlAnimator controlLayoutAnimator;
    /**
     * Stays uninflated until inflateCompleteLayout runs. Until then completeView is null and
     * setState falls back to the preview layout.
     */
    public ViewStub completeStub;
    public ImageView stateIcon;
    public StylingImageView playPauseIcon;
    public StylingImageView screenIcon;
    public ProgressBar loadingBar;
    public SeekBar seekBar;
    public View completeView;
    public ControlAnimator stateAnimator;

    /**
     * Set by inflateCompleteLayout, and called with this control view each time setState handles
     * ordinal 6.
     */
    public OnResultCallback<View> completeCallback;

    /**
     * The last state passed to setState, starting as IDLE. It decides what the play button does
     * and whether taps are ignored.
     */
    public PlaybackState playbackState;

    public ControlsListener visibilityListener;
    /**
     * Asked before the default play, pause and replay actions. A true return means the listener
     * handled the click and the player is left alone.
     */
    public ControlListener controlListener;

    public Post mediaItem;

    public FeedManager controller;

    /**
     * Cleared as soon as an auto-hide is scheduled, so a single tap during the two-second delay
     * shows the controls again instead of hiding them.
     */
    public boolean controlsVisible;

    /**
     * Null until setBridge is called, and every use casts it to VideoView.ControlBridge.
     */
    public PlayerBridge player;

    public RepeatingHandler progressTimer;

    public NormalVideoControlView(Context context, FeedManager controller) {
        super(context);
        // The layout is inflated into this view, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.layout_normal_video_control, this);

        currentTimeText = findViewById(R.id.video_current_time);
        endTimeText = findViewById(R.id.video_end_time);
        previewLayout = findViewById(R.id.video_preview_layout);
        tipsTimeText = findViewById(R.id.video_tips_time);
        controlLayoutAnimator = new ControlAnimator(
                findViewById(R.id.video_control_layout),
                ControlAnimator.AnimationStyle.Bottom);

        completeStub = findViewById(R.id.video_complete_layout);
        stateIcon = findViewById(R.id.video_state);
        playPauseIcon = findViewById(R.id.video_ic_state);
        screenIcon = findViewById(R.id.video_ic_screen);
        loadingBar = findViewById(R.id.video_loading);

        seekBar = findViewById(R.id.video_seek);

        // Picks the action from the recorded state: PLAY pauses and logs a pause event at the
        // current position, COMPLETE or FAIL calls restart, and any other state plays. In each
        // branch, a listener that returns true takes over.
        View.OnClickListener playOperator = v -> {
            if (player == null) {
                return;
            }
            if (playbackState == PlaybackState.PLAY) {
                // play --> pause
                if (controlListener != null && controlListener.onPauseClick()) {
                    return;
                }
                ((VideoView.ControlBridge) player).outer.pause();
                Post item = mediaItem;
                if (item != null) {
                    // The position in milliseconds is narrowed from long to int for the stats
                    // event.
                    controller.statsTracker.addPauseEventFromStream(item,
                            (int) ((VideoView.ControlBridge) player).getCurrentPosition());
                }
            } else if (playbackState == PlaybackState.COMPLETE
                    || playbackState == PlaybackState.FAIL) {
                // replay
                if (controlListener != null && controlListener.onReplayClick()) {
                    return;
                }
                ((VideoView.ControlBridge) player).outer.restart();
            } else {
                // xx --> play
                if (controlListener != null && controlListener.onPlayClick()) {
                    return;
                }
                ((VideoView.ControlBridge) player).outer.play();
            }
        };
        // The large state icon and the small bar icon share one handler, so both act identically.
        stateIcon.setOnClickListener(playOperator);
        playPauseIcon.setOnClickListener(playOperator);

        screenIcon.setImageResource(R.string.glyph_video_fullscreen);
        screenIcon.setOnClickListener(v -> {
            if (controlListener != null) {
                controlListener.onFullscreenClick();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekListener());
        stateAnimator = new ControlAnimator(stateIcon, ControlAnimator.AnimationStyle.Alpha);

        this.controller = controller;

        playbackState = PlaybackState.IDLE;

        progressTimer = new RepeatingHandler();
    }

    /**
     * A ViewStub inflates only once, so a second call throws an IllegalStateException. The
     * inflated view starts GONE and only setState case 6 shows it. inflatedCallback receives the
     * view for setup, while replayCallback is stored for case 6.
     */
    public void inflateCompleteLayout(int completeLayoutRes,
                                      OnResultCallback<View> inflatedCallback,
                                      OnResultCallback<View> replayCallback) {
        completeStub.setLayoutResource(completeLayoutRes);
        completeView = completeStub.inflate();
        completeView.setVisibility(GONE);
        if (inflatedCallback != null) {
            inflatedCallback.onResult(completeView);
        }
        completeCallback = replayCallback;
    }

    @Override
    public void setDuration(long timeInMs) {
        endTimeText.setText(MediaPlayerUtils.format(timeInMs));
    }

    @Override
    public void setBridge(PlayerBridge player) {
        this.player = player;
    }

    /**
     * Ignored while the state is COMPLETE or FAIL, so a double tap does nothing on the end or
     * error screen.
     */
    @Override
    public void onDoubleTap() {
        if (playbackState == PlaybackState.COMPLETE
                || playbackState == PlaybackState.FAIL) {
            return;
        }
        if (controlListener != null) {
            controlListener.onDoubleTap();
        }
    }

    @Override
    public void setState(PlaybackState state) {
        // Switches on the ordinal, so the case numbers follow the declaration order of
        // PlaybackState. An ordinal above 7 only updates playbackState.
        switch (state.ordinal()) {
            // Hides the controls now, shows the preview, hides the loading bar and fades the state
            // icon out.
            case 0:
                hideControls(false);
                previewLayout.setVisibility(VISIBLE);
                if (completeView != null) {
                    completeView.setVisibility(GONE);
                }
                loadingBar.setVisibility(GONE);
                stateIcon.setImageResource(R.drawable.ic_video_pause);
                stateAnimator.animate(false, 300L);
                break;

            case 1:
                // Shows the controls without auto-hide, refreshes the progress once, then starts
                // the timer. The loading bar is forced visible whatever displayControls chose.
                displayControls(false);
                updateProgress();
                progressTimer.start();
                loadingBar.setVisibility(VISIBLE);
                if (completeView != null) {
                    completeView.setVisibility(GONE);
                }
                break;

            case 2:
                // Shows the controls with a two-second auto-hide and stops the progress timer.
                displayControls(true);
                progressTimer.stop();

                previewLayout.setVisibility(GONE);
                if (completeView != null) {
                    completeView.setVisibility(GONE);
                }
                break;

            case 3:
                // Schedules a hide in 2000 ms, keeps the progress timer running and shows pause
                // icons.
                hideControls(true);
                progressTimer.start();

                previewLayout.setVisibility(GONE);
                if (completeView != null) {
                    completeView.setVisibility(GONE);
                }

                stateIcon.setImageResource(R.drawable.ic_video_pause);
                playPauseIcon.setImageResource(R.string.glyph_video_pause);
                break;

            case 4:
                // Keeps the controls up with no auto-hide, stops the timer and shows play icons.
                displayControls(false);
                progressTimer.stop();

                previewLayout.setVisibility(GONE);
                if (completeView != null) {
                    completeView.setVisibility(GONE);
                }

                stateIcon.setImageResource(R.drawable.ic_video_play);
                playPauseIcon.setImageResource(R.string.glyph_video_play);
                break;

            case 5:
                hideControls(false);
                progressTimer.stop();

                previewLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                stateIcon.setImageResource(R.drawable.ic_video_play);
                break;

            case 6:
                // With a complete layout, that layout is shown and the state icon fades out.
                // Without one, the preview and state icon stay visible. The listener hears
                // onControlsVisible even though hideControls ran just before.
                hideControls(false);
                progressTimer.stop();

                previewLayout.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                if (completeView != null) {
                    completeView.setVisibility(VISIBLE);
                    stateAnimator.animate(false, 300L);
                } else {
                    previewLayout.setVisibility(VISIBLE);
                    stateAnimator.animate(true, 300L);
                }

                if (completeCallback != null) {
                    completeCallback.onResult(this);
                }
                if (visibilityListener != null) {
                    visibilityListener.onControlsVisible();
                }
                break;

            case 7:
                // Skips hideControls, so the ServerPresets check does not apply. It cancels any
                // pending auto-hide, shows the error icon, hides the control bar and clears
                // controlsVisible, yet reports onControlsVisible.
                removeCallbacks(hideControlsTask);
                progressTimer.stop();

                loadingBar.setVisibility(GONE);
                stateIcon.setImageResource(R.drawable.ic_video_error);
                stateAnimator.animate(true, 300L);
                controlLayoutAnimator.animate(false, 300L);
                controlsVisible = false;
                previewLayout.setVisibility(GONE);
                if (visibilityListener != null) {
                    visibilityListener.onControlsVisible();
                }
                break;

            default:
                break;
        }

        // Recorded after the switch, so the switch and the helpers it calls still see the previous
        // state.
        playbackState = state;
    }

    /**
     * With autoHideParam true it only schedules hideControlsTask for 2000 ms. Otherwise it hides
     * at once and shows the loading bar if the player is not prepared. When
     * ServerPresets.isEnabled is set, nothing changes, including controlsVisible.
     */
    public void hideControls(boolean autoHideParam) {
        if (ServerPresets.isEnabled) {
            return;
        }

        // Cancelling first keeps at most one hide pending, so each call restarts the two-second
        // countdown.
        removeCallbacks(hideControlsTask);
        if (autoHideParam) {
            // auto hide
            postDelayed(hideControlsTask, 2000L);
        } else {
            boolean isReady = player != null && ((VideoView.ControlBridge) player).isPrepared();
            if (isReady) {
                loadingBar.setVisibility(GONE);
            } else {
                loadingBar.setVisibility(VISIBLE);
            }
            controlLayoutAnimator.animate(false, 300L);
            stateAnimator.animate(false, 300L);
            if (visibilityListener != null) {
                visibilityListener.onControlsHidden();
            }
        }
        controlsVisible = false;
    }

    /**
     * Lets an auto-hide call back into the immediate hide path.
     */
    public Runnable hideControlsTask = () -> hideControls(false);

    @Override
    public void onSingleTap() {
        if (playbackState == PlaybackState.COMPLETE
                || playbackState == PlaybackState.FAIL) {
            return;
        }
        if (controlsVisible) {
            hideControls(false);
        } else {
            displayControls(true);
        }
        if (controlListener != null) {
            controlListener.onSingleTap();
        }
    }

    @Override
    public void attach(VideoView view) {
        // Refreshes the progress on each timer tick once a bridge is set. detach clears this
        // callback again.
        progressTimer.callback = () -> {
            if (player != null) {
                updateProgress();
            }
        };
        // Without a bridge the view shows IDLE. Otherwise it adopts the player's current state.
        setState(player == null ? PlaybackState.IDLE : ((VideoView.ControlBridge) player).getState());
    }

    @Override
    public void detach(VideoView view) {
        progressTimer.stop();
        progressTimer.callback = null;
    }

    /**
     * Cancels any pending hide, then shows the bar. The state icon appears only when the player is
     * prepared, otherwise the loading bar shows instead. Auto-hide is scheduled only in the
     * prepared case.
     */
    public void displayControls(boolean autoHideParam) {
        removeCallbacks(hideControlsTask);

        boolean isReady = player != null && ((VideoView.ControlBridge) player).isPrepared();
        if (isReady) {
            loadingBar.setVisibility(GONE);
            stateAnimator.animate(true, 300L);

            if (autoHideParam) {
                // hideControls(true) clears controlsVisible, and the assignment at the end sets it
                // back to true, so that order must stay.
                hideControls(true);
            }
        } else {
            loadingBar.setVisibility(VISIBLE);
            stateAnimator.animate(false, 300L);
        }
        if (visibilityListener != null) {
            visibilityListener.onControlsVisible();
        }

        controlLayoutAnimator.animate(true, 300L);
        controlsVisible = true;
    }

    /**
     * Fills the seek bar as a percentage. For example, position 30000 ms of duration 120000 ms
     * gives 30000*100/120000 = 25.
     */
    public void updateProgress() {
        if (player != null) {
            // Skipped while seeking so the bar does not jump back under the user's finger.
            if (((VideoView.ControlBridge) player).getState() == PlaybackState.SEEK) {
                return;
            }

            int progress;
            // A zero duration yields 0 and avoids a division by zero.
            if (((VideoView.ControlBridge) player).getDuration() == 0L) {
                progress = 0;
            } else {
                progress = (int) (((VideoView.ControlBridge) player).getCurrentPosition() * 100L
                        / ((VideoView.ControlBridge) player).getDuration());
            }

            // The secondary progress shows how much is buffered, as the bridge's percentage.
            seekBar.setSecondaryProgress(((VideoView.ControlBridge) player).getBufferPercentage());
            seekBar.setProgress(progress);
            currentTimeText.setText(MediaPlayerUtils.format(
                    ((VideoView.ControlBridge) player).getCurrentPosition()));
        } else {
            currentTimeText.setText(MediaPlayerUtils.format(0L));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the repeating progress updates before the view leaves the window.
        progressTimer.stop();
        super.onDetachedFromWindow();
    }

    /**
     * Lets the host follow the overlay's visibility. Only onControlsVisible must be implemented.
     */
    public interface ControlsListener {
        void onControlsVisible();

        /**
         * The host hides its own chrome, such as a toolbar, along with the controls.
         */
        default void onControlsHidden() {
        }
    }

    /**
     * Maps the 0 to 100 bar to a position and seeks only when the drag ends.
     */
    public class SeekListener implements SeekBar.OnSeekBarChangeListener {

        public long pendingPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && player != null) {
                // Only user changes count. For example, duration 120000 ms at progress 25 gives
                // 120000*25/100 = 30000 ms, which is shown at once as the current time.
                pendingPosition = ((VideoView.ControlBridge) player).getDuration() * progress / 100L;
                if (currentTimeText != null) {
                    currentTimeText.setText(MediaPlayerUtils.format(pendingPosition));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Raises the bridge's tracking flag for the drag, and onStopTrackingTouch lowers it
            // before seeking.
            if (player != null) {
                ((VideoView.ControlBridge) player).tracking = true;
            }
            // Cancels auto-hide so the controls stay during the drag. Nothing reschedules it on
            // release.
            removeCallbacks(hideControlsTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (player != null) {
                // Seeks to the last position computed in onProgressChanged.
                long position = pendingPosition;
                ((VideoView.ControlBridge) player).tracking = false;
                ((VideoView.ControlBridge) player).outer.seekTo(position);
                Post item = mediaItem;
                if (item != null) {
                    // Logs the drag with the target position narrowed to int.
                    controller.statsTracker.addDragEvent(item, (int) pendingPosition);
                }
            }
        }
    }

}
