/*
 * Linear layout manager whose smooth scrolls run at a fixed density-based speed and stop with the
 * target item at the start of the list; the fragment argument is not kept.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class VideoLayoutManager extends LinearLayoutManager {

    public VideoLayoutManager(VideoTheaterFragment videoTheaterFragment,
                              Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                // snap to start
                return -1;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel from screen density, e.g. 120 / 480 dpi is 0.25 ms, so
                // 1000 pixels take about 250 ms.
                return 120f / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to this layout manager so the scroller knows which way the target lies
                // before that item is laid out.
                return VideoLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
