package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's view tracker: which views of which ads are tracked, when each was first seen on
 * screen, and which ads are being watched while they play.
 */
public class ViewabilityTracker {

    public interface VisibilityListener {
        void onVisible(AdBaseView ad, View view);
    }

    public final Context context;
    public final Map<View, AdBaseView> trackedViews = new HashMap<>();
    public final Map<View, Long> timedViews = new HashMap<>();
    public final Map<View, AnimationItem> pendingViews = new HashMap<>();
    public final List<AdBaseView> clickedAds = new ArrayList<>();
    public final PreDrawVisibilityTracker preDrawTracker = new PreDrawVisibilityTracker();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VisibilityListener visibilityListener;

    public ViewabilityTracker(Context context) {
        this.context = context;
        preDrawTracker.callback = visibleViews -> {
            for (View view : visibleViews) {
                trackView(view);
            }
        };
    }

    /**
     * Watches view for ad; the view is checked before each draw from now on.
     */
    public void track(View view, AdBaseView ad) {
        trackedViews.put(view, ad);
        preDrawTracker.addView(view);
    }

    /**
     * Notes the first time a tracked view was seen and tells the listener, and the playing ad's
     * callback when its ad is being watched.
     */
    public void trackView(View view) {
        if (timedViews.containsKey(view)) {
            return;
        }
        timedViews.put(view, System.currentTimeMillis());
        final AdBaseView ad = trackedViews.get(view);
        if (ad != null && visibilityListener != null) {
            visibilityListener.onVisible(ad, view);
        }
        AnimationItem callback = pendingViews.get(view);
        if (callback == null && ad != null) {
            callback = pendingViews.get(ad);
        }
        if (callback != null) {
            callback.onVisible(view);
        }
    }

    public void startTracking(View view, AnimationItem callback) {
        pendingViews.put(view, callback);
    }

    public void stopTracking(View view) {
        pendingViews.remove(view);
    }

    public void reportClick(AdBaseView ad) {
        clickedAds.add(ad);
    }
}
