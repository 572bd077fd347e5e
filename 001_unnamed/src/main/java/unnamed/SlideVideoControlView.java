/*
 * Overlay controls for a slide video, inflated from a layout: a state view, a loading spinner, a
 * duration label, a progress bar and a voice view. When controls are enabled, tapping the state
 * view asks the bridged VideoView to pause or play, subject to a ControlListener. attach starts a
 * RepeatingHandler that keeps the progress bar updated from the bridge and sets the initial state,
 * and detach stops it. setState shows and hides the views by playback state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.android.news.social.widget.VideoView;
import com.opera.mini.nativc.R;

public class SlideVideoControlView extends InsetsPaddingLayout implements VideoControl {

    public View stateView;
    public ProgressBar loadingView;
    public TextView timeText;
    public ProgressBar progressBar;
    public View voiceView;

    public VideoControl.PlayerBridge listener;
    public RepeatingHandler progressTracker;
    public boolean controlsEnabled;
    public ControlListener controller;


    public SlideVideoControlView(Context context, boolean events) {
        super(context);
        // Fixed at construction; when it is false, no tap handler is installed on the state view.
        this.controlsEnabled = events;
        progressTracker = new RepeatingHandler();
        RelativeLayout.inflate(context, R.layout.layout_slide_video_control, this);
        stateView = findViewById(R.id.video_state);
        loadingView = (ProgressBar) findViewById(R.id.video_loading);
        timeText = (TextView) findViewById(R.id.video_tips_time);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        voiceView = findViewById(R.id.video_voice);

        if (controlsEnabled) {
            stateView.setOnClickListener(v -> {
                if (listener == null) return;
                boolean isPlaying = false;
                // The listener must be a VideoView.ControlBridge, or this cast throws.
                VideoPlayer player = ((VideoView.ControlBridge)listener).outer.player;
                if (player != null) { isPlaying = player.isPlaying(); }
                // With no controller set, a tap neither pauses nor plays. A controller can also
                // veto either action by returning true from its intercept method.
                if (isPlaying) {
                    if (controller != null && !controller.interceptPause()) {
                        ((VideoView.ControlBridge)listener).outer.pause();
                    }
                } else {
                    if (controller != null && !controller.interceptPlay()) {
                        ((VideoView.ControlBridge)listener).outer.play();
                    }
                }
            });
        }
    }

    public void play() {
        if (controller != null) {
            controller.play();
        }
    }

    public void onSeek(long l) {

    }

    @Override
    public void attach(VideoView view) {
        // The repeating callback polls progress only while a bridge is set, so setBridge should
        // come before attach for the initial state to be read.
        progressTracker.callback = () -> {
            if (listener != null) updateProgress();
        };
        progressTracker.start();

        // Without a bridge the view shows the IDLE layout.
        setState(listener == null ? VideoControl.PlaybackState.IDLE : ((VideoView.ControlBridge)listener).getState());
    }

    public void bindItem(Post post) {
        // The label shows the post's full video duration, not the current position.
        timeText.setText(MediaPlayerUtils.format(post.video.duration));
    }

    @Override
    public void setBridge(VideoControl.PlayerBridge listener) {
        this.listener = listener;
    }

    @Override
    public void setState(VideoControl.PlaybackState state) {
        // Branches on the enum's ordinal, so reordering PlaybackState changes which views show.
        // Ordinal 3 needs a bridge that is a VideoView.ControlBridge, and the default branch
        // leaves voiceView as it was.
        switch (state.ordinal()) {
            case 0:
                stateView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                loadingView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                voiceView.setVisibility(View.GONE);
                break;
            case 1:
                stateView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                voiceView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(((VideoView.ControlBridge)listener).isRendering() ? View.GONE : View.VISIBLE);
                stateView.setVisibility(View.GONE);
                voiceView.setVisibility(View.VISIBLE);
                break;
            default:
                loadingView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void detach(VideoView view) {
        progressTracker.stop();
        // Clearing the callback drops its reference to this view once polling stops.
        progressTracker.callback = null;
    }

    public void updateProgress() {
        if (listener == null) {
            // no-op
        } else {
            int progress = 0;
            // The zero-duration guard prevents division by zero. For example, position 30000 of
            // duration 120000 gives 25. The secondary bar shows the bridge's buffer percentage.
            if (((VideoView.ControlBridge)listener).getDuration() != 0) {
                progress = (int) (((VideoView.ControlBridge)listener).getCurrentPosition() * 100 / ((VideoView.ControlBridge)listener).getDuration());
            }
            progressBar.setSecondaryProgress(((VideoView.ControlBridge)listener).getBufferPercentage());
            progressBar.setProgress(progress);
        }

    }

}
