/*
 * Each run syncs the video controller's progress and play/pause state from the player. It then
 * updates the engagement timers of the replay tracker. Both halves are skipped independently when
 * the owner's listener or target is null.
 */
package unnamed;

import com.opera.android.news.social.widget.VideoView;

public class PlaybackUpdateRunnable implements Runnable {
    public final PageCallbacks owner;

    public PlaybackUpdateRunnable(PageCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PageCallbacks pageCallbacks = this.owner;
        // The listener is cast to VideoView.ControlBridge, so any other type throws. Nothing is
        // updated without both a controller and a player.
        if (pageCallbacks.videoListener != null) {
            VideoView.ControlBridge videoNewsListener = (VideoView.ControlBridge) pageCallbacks.videoListener;
            VideoView videoView = videoNewsListener.outer;
            if (videoView.controller != null && videoView.player != null) {
                videoView.controller.setProgress(videoNewsListener.outer.getCurrentPosition());
                VideoView videoView2 = videoNewsListener.outer;
                VideoControl videoControl = videoView2.controller;
                // The controller shows PLAY while the player is playing and PAUSE otherwise.
                VideoControl.PlaybackState playbackState = videoView2.player.isPlaying() ? VideoControl.PlaybackState.PLAY : VideoControl.PlaybackState.PAUSE;
                videoControl.setState(playbackState);
            }
        }
        ReplayTarget replayTarget = this.owner.replayTarget;
        if (replayTarget != null) {
            // The target is cast to ReplayListener, so any other type throws.
            ReplayListener replayListener = (ReplayListener) replayTarget;
            ContentEngagementTracker newsStreamContentEngagementTracker = replayListener.tracker;
            StopWatch stopWatch = newsStreamContentEngagementTracker.timeSpent;
            if (stopWatch != null) {
                // The time-spent stopwatch is stopped on every run.
                stopWatch.stop();
            }
            if (ContentEngagementTracker.getLoadTime(replayListener.tracker) != 0) {
                System.currentTimeMillis();
            }
            // The start time moves to now on every run.
            ContentEngagementTracker.setStartTime(replayListener.tracker, System.currentTimeMillis());
            // When the tracker isn't running and has a resume time, the time since then is added
            // and the resume time moves to now. For example, resume at 1000, now at 4000 and 500
            // accumulated give 3500, with resume set to 4000.
            if (!ContentEngagementTracker.isRunning(replayListener.tracker) && ContentEngagementTracker.getResumeTime(replayListener.tracker) != 0) {
                ContentEngagementTracker tracker = replayListener.tracker;
                long accumulated = tracker.accumulatedTime;
                tracker.accumulatedTime = (System.currentTimeMillis() - ContentEngagementTracker.getResumeTime(replayListener.tracker)) + accumulated;
                replayListener.tracker.resumeTime = System.currentTimeMillis();
            }
        }
    }
}
