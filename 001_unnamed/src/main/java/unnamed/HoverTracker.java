/*
 * Fires a hover callback once the pointer has stayed inside a small region long enough. onHover
 * appends each sample and drops the oldest samples until the bounding box of the rest fits the
 * allowed diagonal. When samples are dropped, it reposts run on the view so that run fires
 * timeoutMillis after the oldest remaining sample. run reports the newest point and then clears
 * all state through cancel.
 */
package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.opera.mini.nativc.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Tracks mouse hovering, calls listener if the pointer stays within a small area until timeoutMillis.
 * Points that leave that area are dropped and the hover timer is rescheduled.
 */
public class HoverTracker implements Runnable {

    /**
     * Scratch rectangle shared by all instances and refilled on every bounding-box pass in
     * onHover.
     */
    public static final Rect TMP_RECT = new Rect();

    public interface HoverListener {
        /**
         * Called if the mouse pointer hovers within the area for the timeout.
         */
        void onHoverTimeout(int x, int y);
    }

    public final View view;
    public final HoverListener listener;
    public final long timeoutMillis;
    public final List<HoverPoint> points;
    /**
     * The square of max_hover_area_size, compared with the squared diagonal of the bounding box so
     * that no square root is needed.
     */
    public final int maxAreaSquared;

    public static class HoverPoint {
        public final int x;
        public final int y;
        public final long timeMillis;

        public HoverPoint(float x, float y, long time) {
            this.x = (int) x;
            this.y = (int) y;
            this.timeMillis = time;
        }
    }

    public static HoverTracker create(HoverListener listener, View view) {
        long timeoutMillis = view.getResources().getInteger(R.integer.grid_item_hover_timeout);
        return new HoverTracker(listener, view, timeoutMillis);
    }

    public HoverTracker(HoverListener listener, View view, long timeoutMillis) {
        this.listener = listener;
        this.view = view;
        this.timeoutMillis = timeoutMillis;
        this.points = new LinkedList<HoverPoint>();
        int maxAreaSize = view.getResources()
                .getDimensionPixelSize(R.dimen.max_hover_area_size);
        this.maxAreaSquared = maxAreaSize * maxAreaSize;
    }

    public final void cancel() {
        points.clear();
        view.removeCallbacks(this);
    }

    public void onHover(float x, float y) {
        HoverPoint point = new HoverPoint(x, y, SystemClock.elapsedRealtime());
        points.add(point);
        long looseTimeMillis;
        // With a single sample, first and last are the same point, so the loose time is 0 and the
        // callback is posted for the full timeout.
        if (points.size() == 1) {
            HoverPoint first = points.get(0);
            HoverPoint last = (HoverPoint) BuilderUtil.itemFromEnd(points, 1);
            looseTimeMillis = last.timeMillis - first.timeMillis;
        } else {
            int pointsCount = points.size();
            // Drops the oldest point until width squared plus height squared fits. Example with a
            // 10 px limit (100) and points at x=0, 8 and 12 on one row: the span is 12, and 144 >
            // 100, so x=0 is dropped. The span of 8 to 12 is 4, giving 16, which fits. A single
            // point always fits, so the loop ends.
            while (true) {
                Rect tmpRect = TMP_RECT;
                tmpRect.left = Integer.MAX_VALUE;
                tmpRect.bottom = Integer.MAX_VALUE;
                tmpRect.right = Integer.MIN_VALUE;
                tmpRect.top = Integer.MIN_VALUE;
                for (HoverPoint p : points) {
                    tmpRect.left = Math.min(tmpRect.left, p.x);
                    tmpRect.bottom = Math.min(tmpRect.bottom, p.y);
                    tmpRect.right = Math.max(tmpRect.right, p.x);
                    tmpRect.top = Math.max(tmpRect.top, p.y);
                }
                int width = tmpRect.width();
                int height = tmpRect.height();
                if (!((float) (height * height + width * width) > maxAreaSquared)) {
                    break;
                }
                points.remove(0);
            }
            // The timer is moved only when points were dropped. Otherwise -1 keeps the callback
            // that is already scheduled, so steady hovering inside the area does not push the
            // deadline back.
            if (pointsCount != points.size()) {
                HoverPoint first = points.get(0);
                HoverPoint last = (HoverPoint) BuilderUtil.itemFromEnd(points, 1);
                looseTimeMillis = last.timeMillis - first.timeMillis;
            } else {
                looseTimeMillis = -1L;
            }
        }
        if (looseTimeMillis >= 0L) {
            view.removeCallbacks(this);
            view.postDelayed(this, timeoutMillis - looseTimeMillis);
        }
    }

    @Override
    public void run() {
        if (listener != null && points.size() > 0) {
            HoverPoint lastPoint = points.get(points.size() - 1);
            listener.onHoverTimeout(lastPoint.x, lastPoint.y);
        }
        cancel();
    }
}
