/*
 * Pairs views with AnimationItems and fires their visibility callbacks from the main thread.
 * updateView registers each view's item with a VisibilityTracker, whose listener is a
 * ViewVisibilityListener bound to this manager. UpdateTask scans appearingViews and
 * disappearingViews: it notifies items, finishes them and drops non-persistent entries. It reposts
 * itself 250 ms later while either map is non-empty. All per-view maps have weak keys, so a view
 * no longer referenced elsewhere drops out without removeView.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewAnimationManager {
    public final Handler handler;
    public final UpdateTask updateTask;
    public final Map<View, AnimationItem> viewInfos = new WeakHashMap<>();
    public final Map<View, TimestampedValue<AnimationItem>> appearingViews = new WeakHashMap<>();
    public final Map<View, TimestampedValue<AnimationItem>> disappearingViews = new WeakHashMap<>();
    public final VisibilityTracker.ScrollChecker visibilityChecker = new VisibilityTracker.ScrollChecker();
    public final VisibilityTracker animationHelper;
    public VisibilityTracker.TrackerListener listener;

    public ViewAnimationManager(Context context) {
        animationHelper = new VisibilityTracker(context);
        listener = new ViewVisibilityListener(this);
        animationHelper.trackerListener = listener;
        handler = new Handler(Looper.getMainLooper());
        updateTask = new UpdateTask();
    }

    public static void postUpdate(ViewAnimationManager manager) {
        // The hasMessages(0) check guards against queuing a second pending run while one waits.
        if (!manager.handler.hasMessages(0)) {
            manager.handler.postDelayed(manager.updateTask, 250);
        }
    }

    public void removeView(View view) {
        viewInfos.remove(view);
        appearingViews.remove(view);
        disappearingViews.remove(view);
        animationHelper.trackedViews.remove(view);
    }

    public void updateView(View view, AnimationItem item) {
        // Identity check: passing the item a view already has is a no-op and keeps its tracking
        // state.
        if (viewInfos.get(view) != item) {
            // Clears the old item's entries from all maps and the tracker before the new item goes
            // in; an ignored item leaves the view untracked.
            removeView(view);
            if (!item.isIgnored()) {
                viewInfos.put(view, item);
                // With a positive duration the start value animates over that duration; otherwise
                // startValue is passed in the duration slot as well.
                if (item.getDuration() > 0) {
                    VisibilityTracker tracker = animationHelper;
                    tracker.track(view, view, item.getStartValue(), item.getDuration(), item.getInterpolator());
                    return;
                }
                VisibilityTracker tracker2 = animationHelper;
                int startValue = item.getStartValue();
                tracker2.track(view, view, startValue, startValue, item.getInterpolator());
            }
        }
    }

    public class UpdateTask implements Runnable {
        /**
         * Both lists are reused across runs and cleared at the end; removals are collected so
         * removeView never edits a map during iteration.
         */
        public final List<View> viewsToRemove = new ArrayList<>();
        public final List<AnimationItem> itemsToNotify = new ArrayList<>();

        @Override
        public void run() {
            for (Map.Entry<View, TimestampedValue<AnimationItem>> entry : appearingViews.entrySet()) {
                View view = entry.getKey();
                TimestampedValue<AnimationItem> timestampedValue = entry.getValue();
                // A view not yet confirmed visible is skipped and stays in the map for the next
                // run.
                if (!visibilityChecker.checkVisible(timestampedValue.timestamp, timestampedValue.value.getId())) {
                    continue;
                }
                timestampedValue.value.onVisible(view);
                timestampedValue.value.onUpdate();
                itemsToNotify.add(timestampedValue.value);
                // Persistent items keep their entries, so they are notified again on every run.
                if (!timestampedValue.value.isPersistent()) {
                    viewsToRemove.add(view);
                }
            }
            for (Map.Entry<View, TimestampedValue<AnimationItem>> entry : disappearingViews.entrySet()) {
                View view2 = entry.getKey();
                TimestampedValue<AnimationItem> value = entry.getValue();
                value.value.onHidden(view2);
                itemsToNotify.add(value.value);
                if (!value.value.isPersistent()) {
                    viewsToRemove.add(view2);
                }
            }
            // finish runs only after both maps are scanned, once per collected item.
            for (AnimationItem item : itemsToNotify) {
                item.finish();
            }
            for (View view : viewsToRemove) {
                removeView(view);
            }
            viewsToRemove.clear();
            itemsToNotify.clear();
            // Persistent entries keep the maps non-empty, so the task keeps reposting itself for
            // as long as they remain.
            if (!appearingViews.isEmpty() || !disappearingViews.isEmpty()) {
                postUpdate(ViewAnimationManager.this);
            }
        }
    }
}
