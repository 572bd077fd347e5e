/*
 * Inflates a compact video control layout, keeps its child views, and updates them from a player
 * bridge. attach starts a repeating ticker that refreshes the seek bar and applies the bridge's
 * current state, or IDLE with no bridge; detach stops the ticker. setState switches on the state's
 * ordinal to toggle the preview, loading bar, time text and an optional completion layout inflated
 * from a stub. Every bridge query casts the listener to VideoView.ControlBridge, so setBridge must
 * receive that type.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.news.social.widget.VideoView;
import com.opera.mini.nativc.R;

public class VideoControlView extends InsetsPaddingLayout implements VideoControl {
    /**
     * Target of showControls and hideControls; while null, both do nothing.
     */
    public ControlListener controller;
    public View inflatedView;
    public ViewGroup previewLayout;
    public ProgressBar loadingBar;
    public TextView timeText;
    /**
     * A ViewStub can be inflated only once, so inflateCompleteLayout may be called at most once
     * per view.
     */
    public ViewStub completeStub;
    public ViewGroup sizeLayout;
    public StylingTextView sizeText;
    public ProgressBar seekBar;
    public StylingImageView playButton;

    public VideoControl.PlayerBridge listener;
    public RepeatingHandler progressTicker;
    /**
     * Called with this view each time the completed state (ordinal 6) is applied.
     */
    public OnResultCallback<View> onInflated;

    public VideoControlView(Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.layout_lite_video_control, this);

        previewLayout = (ViewGroup) findViewById(R.id.video_preview_layout);
        loadingBar = (ProgressBar) findViewById(R.id.video_loading);
        ViewStub completeStub = (ViewStub) findViewById(R.id.video_complete_layout);
        timeText = (TextView) findViewById(R.id.video_tips_time);
        this.completeStub = (ViewStub) findViewById(R.id.video_complete_layout);
        seekBar = (ProgressBar) findViewById(R.id.progress);
        sizeLayout = (ViewGroup) findViewById(R.id.video_size_layout);
        sizeText = (StylingTextView) findViewById(R.id.video_size_txt);
        playButton = (StylingImageView) findViewById(R.id.video_preview_play);

        progressTicker = new RepeatingHandler();
    }

    public void showControls() {
        // Controls stay hidden while the completion layout is visible.
        if(inflatedView != null && inflatedView.getVisibility() == VISIBLE) {
            return;
        }

        if(controller != null) controller.show();
    }

    public void hideControls() {
        if(controller != null) controller.hide();
    }

    /**
     * The inflated layout starts hidden; callback gets it at once, while onInflated is kept for
     * the completed state.
     */
    public void inflateCompleteLayout(int layout, final OnResultCallback<View> callback, final OnResultCallback<View> onInflated) {
        completeStub.setLayoutResource(layout);
        inflatedView = completeStub.inflate();
        inflatedView.setVisibility(GONE);
        if(callback!=null) callback.onResult(inflatedView);
        this.onInflated = onInflated;
    }

    public void seekTo(long position) {
    }

    @Override
    public void attach(VideoView player) {
        // Each tick checks for a bridge, so ticking before setBridge does nothing.
        progressTicker.callback = () -> {
            if (listener != null) updateProgress();
        };
        progressTicker.start();


        VideoControl.PlaybackState state;
        if(listener == null) {
            state = VideoControl.PlaybackState.IDLE;
        } else {
            state = ((VideoView.ControlBridge) listener).getState();
        }
        setState(state);
    }

    @Override
    public void detach(VideoView view) {
        progressTicker.stop();
        progressTicker.callback = null;
    }

    public void showBufferingState() {
        if(listener != null ) {
            // The loading bar stays visible until the bridge reports rendering.
            loadingBar.setVisibility(((VideoView.ControlBridge) listener).isRendering() ? GONE : VISIBLE);
        }

        if (inflatedView != null) {
            inflatedView.setVisibility(GONE);
        }
    }

    public void showPlayState() {
        // With no bridge or while rendering, the loading bar is hidden and the play icon restored,
        // which also replaces the error icon from ordinal 7.
        if(listener == null || ((VideoView.ControlBridge) listener).isRendering()) {
            loadingBar.setVisibility(GONE);
            playButton.setImageResource(R.drawable.ic_video_play);

        }else {
            loadingBar.setVisibility(VISIBLE);
        }



        if (inflatedView != null) {
            inflatedView.setVisibility(GONE);
        }
    }

    public void bindMediaInfo(Post news, boolean isWifiNetwork) {
        timeText.setText(MediaPlayerUtils.format(news.video.duration));
        // On wifi the size is shown in place of the play button; otherwise the play button is
        // shown and the size hidden.
        if (isWifiNetwork) {
            sizeLayout.setVisibility(VISIBLE);
            playButton.setVisibility(GONE);
            sizeText.setText(Formatter.formatFileSize(getContext(), news.video.size));
        } else {
            sizeLayout.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
        }

    }

    public void updateProgress() {
        if (listener != null) {
            // A zero duration gives 0 to avoid dividing by zero; multiplying by 100 first keeps
            // integer precision, e.g. 30000 of 120000 gives 25.
            int progress = ((VideoView.ControlBridge) listener).getDuration() == 0L ? 0
                    : (int) (((VideoView.ControlBridge) listener).getCurrentPosition() * 100L / ((VideoView.ControlBridge) listener).getDuration());
            seekBar.setSecondaryProgress(((VideoView.ControlBridge) listener).getBufferPercentage());
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void setBridge(VideoControl.PlayerBridge listener) {
        this.listener = listener;
    }

    @Override
    public void setState(final VideoControl.PlaybackState state) {
        // Cases follow the declaration order of PlaybackState.
        switch (state.ordinal()) {
            // Ordinals 0 and 4 give the same layout: preview shown, loading bar hidden.
            case 0:
                showPlayState();
                timeText.setVisibility(VISIBLE);
                previewLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                break;
            // Forces the loading bar on after showPlayState and leaves the preview untouched.
            case 1:
                showPlayState();
                timeText.setVisibility(VISIBLE);
                loadingBar.setVisibility(VISIBLE);
                break;
            // Hides the preview; the loading bar stays as showPlayState set it.
            case 2:
                showPlayState();
                timeText.setVisibility(VISIBLE);
                previewLayout.setVisibility(GONE);
                break;
            // Buffering with the preview hidden.
            case 3:
                showBufferingState();
                timeText.setVisibility(VISIBLE);
                previewLayout.setVisibility(GONE);
                break;
            case 4:
                showPlayState();
                timeText.setVisibility(VISIBLE);
                previewLayout.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                break;
            // Buffering with the preview shown.
            case 5:
                showBufferingState();
                timeText.setVisibility(VISIBLE);
                previewLayout.setVisibility(VISIBLE);
                break;
            // Shows the completion layout in place of the preview if it was inflated, else the
            // preview, then notifies onInflated.
            case 6:
                showBufferingState();
                timeText.setVisibility(GONE);
                if (inflatedView != null) {
                    inflatedView.setVisibility(VISIBLE);
                    previewLayout.setVisibility(GONE);
                } else {
                    previewLayout.setVisibility(VISIBLE);
                }

                loadingBar.setVisibility(GONE);
                if(onInflated!=null) {
                    onInflated.onResult(VideoControlView.this);
                }
                break;
            // The error icon is set after showPlayState, which may have set the play icon first.
            case 7:
                showPlayState();
                timeText.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                playButton.setImageResource(R.drawable.ic_video_error);
                previewLayout.setVisibility(VISIBLE);
                break;
            // Any other ordinal leaves the views unchanged.
            default:
                break;
        }
    }
}
