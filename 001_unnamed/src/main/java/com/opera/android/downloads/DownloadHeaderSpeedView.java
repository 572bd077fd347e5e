/*
 * Shows live download speed on a gauge, along with speed and time-left text, fed by the download
 * manager's progress tracker. register and unregister each act at most once per state, guarded by
 * registered. onFinishInflate must have found the child views before the listener fires, because
 * the listener uses them. onProgress maps the speed onto a stepped scale, smooths the hand's
 * motion, then animates the gauge. onIdle sends the hand to zero, clears both texts and disables
 * both icons.
 */
package com.opera.android.downloads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.android.custom_views.GaugeView;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.DownloadProgressTracker;
import unnamed.DownloadUtils;
import unnamed.FrameTimeline;

public class DownloadHeaderSpeedView extends LinearLayout
{
    public final DownloadProgressTracker speedMonitor =
            AppServices.getDownloadManager().downloadsRefresher;
    // speed bounds in bytes per second, one per gauge step
    public final FrameTimeline speedScale = new FrameTimeline(
            new long[] {0, 32000, 64000, 128000,
                    256000, 1024000, 4096000});
    public GaugeView gauge;
    public TextView timeText, speedText;
    public View timeIcon, speedIcon;
    public boolean registered;

    public final DownloadProgressTracker.Listener listener = new DownloadProgressTracker.Listener() {
        public float lastSpeed;
        public float lastSign;
        public boolean pending;
        public boolean enabled;

        @Override
        public boolean isRealtime()
        {
            return true;
        }

        @Override
        public void onIdle()
        {
            gauge.animateTo(0);
            lastSpeed = 0;
            speedText.setText("");
            timeText.setText("");
            speedIcon.setEnabled(false);
            timeIcon.setEnabled(false);
            enabled = false;
        }

        @Override
        public void onProgress(long bytesPerSecond, long secondsRemaining, boolean finished)
        {
            if (!enabled) {
                enabled = true;
                speedIcon.setEnabled(true);
                timeIcon.setEnabled(true);
            }

            // find the step whose bounds hold the current speed
            FrameTimeline scale = speedScale;
            long speed = bytesPerSecond;
            // The scale keeps the last matched step in index, so a speed still inside that step
            // skips the search.
            int current = scale.index;
            // Both bounds are inclusive, so a speed exactly on a boundary stays in the current
            // step.
            if (!(speed >= scale.timestamps[current] && speed <= scale.timestamps[current + 1])) {
                // This is the fallback when the speed exceeds every bound: it picks the last step,
                // and the fraction below then goes past 1.
                int found = scale.timestamps.length - 2;
                for (int j = 0; j < scale.timestamps.length; j++) {
                    // Searching for the first bound at or above the speed gives the step just
                    // before it. For example, 100000 first meets 128000 at j=3, which selects step
                    // 2 (64000 to 128000).
                    if (scale.timestamps[j] >= speed) {
                        found = j - 1;
                        break;
                    }
                }
                // A speed of 0 or less matches at j=0, which gives -1, so the result is clamped to
                // step 0.
                scale.index = found < 0 ? 0 : found;
            }
            int step = scale.index;
            long stepWidth = scale.timestamps[step + 1] - scale.timestamps[step];
            // The dial value is the step number plus the fraction through that step, times stepMs.
            // For example, 100000 gives 2 + 36000/64000 = 2.5625 steps.
            float speedDial = (step + (float) (speed - scale.timestamps[step]) / stepWidth)
                    * scale.stepMs;

            // When both readings are nonzero and differ by at most 6, the hand is left where it is
            // and direction tracking is reset.
            if (speedDial != 0 && lastSpeed != 0
             && Math.abs(speedDial - lastSpeed) <= 6.0f) {
                // if hand speed is normal, then reset last speed sign
                pending = false;
                lastSign = 0;
            } else {
                float sign = Math.signum(speedDial - lastSpeed);
                // A larger move against the last recorded direction is held back for one sample.
                // This includes the first large move after a small one, because lastSign is then
                // 0. The next sample moves the hand.
                if (speedDial != 0 && lastSpeed != 0 && sign != lastSign && !pending) {
                    // skip the first iteration of a change of direction
                    pending = true;
                } else {
                    pending = false;
                    lastSpeed = speedDial;
                    gauge.animateTo(speedDial);
                }
                lastSign = sign;
            }

            // Finished updates move only the gauge and leave the texts unchanged.
            if (finished) return;
            // A speed of -1 is shown as zero in the text, while the gauge above used the raw
            // value.
            if (bytesPerSecond == -1) {
                bytesPerSecond = 0;
            }
            speedText.setText(DownloadUtils.getSpeedText(getContext(), bytesPerSecond));
            timeText.setText(DownloadUtils.getTimeLeftText(getContext(), secondsRemaining));
        }
    };

    public DownloadHeaderSpeedView(Context context)
    {
        this(context, null);
    }

    public DownloadHeaderSpeedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void register()
    {
        if (!registered) {
            registered = true;
            // The same predicate string must be passed to removeListener when unregistering.
            speedMonitor.addListener(listener, "default_predicate");
        }
    }

    public void unregister()
    {
        if (registered) {
            registered = false;
            speedMonitor.removeListener(listener, "default_predicate");
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        gauge = (GaugeView)findViewById(R.id.downloads_gauge);
        speedText = (TextView)findViewById(R.id.downloads_header_speed);
        timeText = (TextView)findViewById(R.id.downloads_header_time);
        speedIcon = findViewById(R.id.download_header_speed_icon);
        timeIcon = findViewById(R.id.download_header_time_icon);
    }
}
