/*
 * Linear layout manager whose smooth scrolls bring the target item's start to the start of the
 * list, shifted by scrollOffset pixels. smoothScrollToPosition builds an OffsetSmoothScroller with
 * the offset current at that call, so setScrollOffset only affects later scrolls.
 */
package com.opera.android.news.social.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SocialLinearLayoutManager extends LinearLayoutManager {
    public int scrollOffset;

    public SocialLinearLayoutManager(final Context context) {
        super(context);
    }

    public SocialLinearLayoutManager(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollOffset(final int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void smoothScrollToPosition(
            final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        OffsetSmoothScroller smoothScroller =
                new OffsetSmoothScroller(recyclerView.getContext(), scrollOffset);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class OffsetSmoothScroller extends LinearSmoothScroller {
        public final int offset;

        public OffsetSmoothScroller(final Context context, final int offset) {
            super(context);
            this.offset = offset;
        }

        /**
         * The cases -1, 0 and 1 match LinearSmoothScroller's SNAP_TO_START, SNAP_TO_ANY and
         * SNAP_TO_END. For start, with a box start of 0, a view start of 500 and an offset of 100,
         * the result -400 moves the view so its start sits 100 px past the box start. For any, a
         * view already fully inside the box breaks out of the switch and returns 0.
         */
        @Override
        public int
        calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd,
                final int snapPreference) {
            switch (snapPreference) {
                case -1: // snap to start, shifted by the offset
                    return boxStart - viewStart + offset;
                case 0: // snap to any
                    int dtStart = boxStart - viewStart;
                    if (dtStart > 0) {
                        return dtStart;
                    }
                    int dtEnd = boxEnd - viewEnd;
                    if (dtEnd < 0) {
                        return dtEnd;
                    }
                    break;
                case 1: // snap to end
                    return boxEnd - viewEnd;
                default:
                    throw new IllegalArgumentException(
                            "snap preference should be one of the"
                            + " constants defined in SmoothScroller, starting with SNAP_");
            }
            return 0;
        }

        /**
         * Both axes snap to start, so the offset case is the one used for every scroll this
         * scroller makes.
         */
        @Override
        public int getHorizontalSnapPreference() {
            return -1;
        }

        @Override
        public int getVerticalSnapPreference() {
            return -1;
        }
    }
}
