/*
 * Runs a one-time loading screen inside a LoadingView: a lazily inflated content view with a gauge
 * and a message is added on attach, faded in on show, and faded out on hide after a minimum
 * display time. Each show made while attached increments a counter kept in shared preferences, and
 * isActive compares that counter with MAX_COUNT, so the screen stops being offered once it has
 * been shown. Calls are expected in the order attach, show, hide, detach; show and hide still
 * update the content without a LoadingView but skip the fade and the counter.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.android.LoadingView;
import com.opera.android.browser.Browser;
import com.opera.android.custom_views.GaugeView;
import com.opera.mini.nativc.R;

import java.util.Random;

public class FacebookLoadingController implements LoadingView.LoadingState, GaugeView.Listener {

    /**
     * Preferences key for the number of times the screen has been shown while attached.
     */
    private static final String COUNT = "count";
    private static final long ANIMATION_DURATION_MS = 200L;
    /**
     * Gauge value animated to when show runs without a fade, and the value the gauge is reset to
     * by LoadingContent.hide.
     */
    private static final float INITIAL_PROGRESS = 950f;
    /**
     * The screen is shown while the shown count is below 1, which means only on the first show.
     */
    private static final int MAX_COUNT = 1;

    public LoadingView loadingView;
    public LoadingContent content;
    public final Random random = new Random(System.nanoTime());
    public final SharedPreferences prefs =
            AppServices.getPreferences(PrefCategory.FACEBOOK_LOADING_VIEW);
    /**
     * Uptime in milliseconds at the last attached show; hide subtracts it from now() to find how
     * much of the minimum display time is left.
     */
    public long shownTime;

    /**
     * Uptime does not go backwards when the wall clock is changed, so elapsed times computed from
     * it stay non-negative.
     */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public void detach() {
        // Resetting alpha to 1 undoes a fade that was cancelled halfway, so the next attached view
        // does not start out partly transparent.
        if (loadingView == null) return;
        LoadingContent content = getContent();
        loadingView.removeView(content.root);
        loadingView.animate().cancel();
        loadingView.setAlpha(1f);
        loadingView = null;
    }

    @Override
    public void attach(LoadingView loadingView) {
        this.loadingView = loadingView;
        LoadingContent content = getContent();
        loadingView.addView(content.root);
    }

    @Override
    public void setMessage(String message, Browser.NavigationReason reason) {}

    @Override
    public void show(boolean animateIfNeeded) {
        // The content is made visible and its gauge reset to 0 even when not attached; only the
        // fade and the counter need a LoadingView.
        final LoadingContent content = getContent();
        content.root.setVisibility(View.VISIBLE);
        content.gauge.setValue(0f);
        if (loadingView == null) return;
        loadingView.animate().cancel();
        loadingView.setVisibility(View.VISIBLE);
        shownTime = now();
        // Example: on the first attached show the stored count goes from 0 to 1, after which
        // isActive returns false.
        int count = getCount() + 1;
        BuilderUtil.putIntPref(prefs, COUNT, count);
        // With animation the view starts fully transparent and reaches full opacity after 200 ms,
        // then FadeInEndAction runs with the content; without animation the gauge animates
        // straight to INITIAL_PROGRESS.
        if (animateIfNeeded) {
            RelativeLayout loadingView = this.loadingView;
            loadingView.setAlpha(0f);
            loadingView.animate().cancel();
            loadingView.animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setDuration(ANIMATION_DURATION_MS)
                    .withEndAction(new FadeInEndAction(this, content))
                    .start();
        } else {
            content.gauge.animateTo(INITIAL_PROGRESS);
        }
    }

    @Override
    public void hide(boolean animateIfNeeded, boolean honorMinDisplayTime) {
        final LoadingContent content = getContent();
        LoadingView loadingView = this.loadingView;
        if (loadingView == null) {
            content.hide();
            return;
        }
        // A non-animated hide takes effect at once and ignores the minimum display time.
        if (!animateIfNeeded) {
            content.hide();
            this.loadingView.setVisibility(View.INVISIBLE);
            return;
        }
        // The minimum time on screen is 1 s, or 3 s when the count is 1, that is after the first
        // show. Example: shown at 10,000 ms, hidden at 11,200 ms with count 1: elapsed 1,200, so
        // the fade waits 1,800 ms and then lasts 200 ms.
        long requiredShowTime = 1_000L;
        if (getCount() == 1) {
            requiredShowTime = 3_000L;
        }
        long waitTimeLeft = 0;
        if (honorMinDisplayTime) {
            long elapsed = now() - shownTime;
            waitTimeLeft = Math.max(0, requiredShowTime - elapsed);
        }
        loadingView.animate().cancel();
        loadingView.animate()
                .alpha(0f)
                .setStartDelay(waitTimeLeft)
                .setDuration(ANIMATION_DURATION_MS)
                .withEndAction(new FadeOutEndAction(this, content, loadingView))
                .start();
    }

    /**
     * The content is created once and reused, so detach removes the same root view that attach
     * added.
     */
    public final LoadingContent getContent() {
        if (content != null) return content;
        content = new LoadingContent(loadingView);
        content.gauge.setListener(this);
        return content;
    }

    @Override
    public boolean isActive() {
        // Before Lollipop the screen is never active, whatever the count.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        return getCount() < MAX_COUNT;
    }

    public final int getCount() {
        return prefs.getInt(COUNT, 0);
    }

    public static class LoadingContent {
        public final View root;
        public final GaugeView gauge;
        public final TextView message;

        public LoadingContent(LoadingView parent) {
            // Inflated without attaching to the parent; attach adds the root to the LoadingView
            // itself.
            root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_view_facebook_content, parent, false);
            gauge = root.findViewById(R.id.facebook_loading_gauge);
            TextView header = root.findViewById(R.id.facebook_loading_header);
            message = root.findViewById(R.id.facebook_loading_message);
            Resources res = parent.getResources();
            message.setText(res.getString(R.string.facebook_interstitial_message_3,
                                          res.getString(R.string.app_name_title)));
        }

        /**
         * Used by hide, this leaves the gauge at INITIAL_PROGRESS for the next time the content is
         * visible.
         */
        public void hide() {
            root.setVisibility(View.INVISIBLE);
            gauge.setValue(INITIAL_PROGRESS);
        }

    }

}
