package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A video ad: the ad's video plays inline in a VideoPlayerView, whose playback events are tracked
 * as the ad's events; a tap opens the ad's click target.
 */
public class VideoAdView extends AdBaseView implements VideoPlayerView.StateListener {
    public String videoUrl;
    /** The image shown for the video; the player draws its own frames. */
    public String posterUrl;
    public VideoPlayerView player;
    public EventTracker eventTracker;
    /** An error is reported once per ad. */
    public boolean errorReported;
    /** Set while leaving fullscreen should resume the video. */
    public boolean resumeAfterFullscreen;

    public VideoAdView(Context context) {
        super(context);
    }

    /**
     * Runs from AdBaseView's constructor, before this class's fields are set.
     */
    @Override
    public View createContentView() {
        player = new VideoPlayerView(appContext);
        addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return player;
    }

    public void prepare() {
        eventTracker = new EventTracker();
        player.stateListener = this;
        player.trackingEvents = eventTracker;
        player.videoUrl = videoUrl;
        player.setOnClickListener(new VideoAdViewClickListener(this));
        player.setupPlayerViews();
    }

    public void resume() {
        player.resumePlayback();
    }

    /** The video cannot play: the ad is given up. */
    public void handleError() {
        if (listener != null) {
            listener.onDisconnected(adInfo);
        }
    }

    public static void handleClick(VideoAdView view, View clicked) {
        view.handleAdClick();
    }

    @Override
    public void onAction() {
        handleAdClick();
    }

    @Override
    public void onRelease() {
        player.cancelProgressTimer();
        player.pausePlayback();
    }

    @Override
    public boolean shouldTrackImpression() {
        return true;
    }

    /** Tracks the player's events as this ad's events. */
    public class EventTracker {
        public void track(AdEventType type) {
            trackEvent(type);
        }
    }
}
