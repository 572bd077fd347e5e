/*
 * Abstract measuring helper for a RecyclerView layout manager along one axis, with a factory that
 * picks the horizontal or vertical subclass. Subclasses supply decorated child positions and
 * sizes, padding, modes and total space, while the base keeps a recorded space value to report how
 * the total space has changed.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {
    public final Rect decorRect;
    public final RecyclerView.LayoutManager layoutManager;
    /**
     * Integer.MIN_VALUE means no space has been recorded yet.
     */
    public int spaceOffset;

    public OrientationHelper(RecyclerView.LayoutManager layoutManager, HorizontalOrientationHelper marker) {
        this.spaceOffset = Integer.MIN_VALUE;
        this.decorRect = new Rect();
        this.layoutManager = layoutManager;
    }

    /**
     * Orientation 0 gives the horizontal helper, 1 the vertical one, and any other value throws
     * IllegalArgumentException.
     */
    public static OrientationHelper createHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        if (orientation != 0) {
            if (orientation == 1) {
                return new VerticalOrientationHelper(layoutManager);
            }
            throw new IllegalArgumentException("invalid orientation");
        }
        return new HorizontalOrientationHelper(layoutManager);
    }

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedEndWithMargin(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedStartWithMargin(View view);

    public abstract int getEnd();

    public abstract int getEndAfterPadding();

    public abstract int getEndPadding();

    public abstract int getMode();

    public abstract int getModeInOther();

    public abstract int getStartAfterPadding();

    public abstract int getTotalSpace();

    public int getTotalSpaceChange() {
        // With spaceOffset 1000 and a current total space of 1200 the change is 200; with nothing
        // recorded it is 0.
        if (Integer.MIN_VALUE == this.spaceOffset) {
            return 0;
        }
        return this.getTotalSpace() - this.spaceOffset;
    }

    public abstract void offsetChildren(int amount);
}
