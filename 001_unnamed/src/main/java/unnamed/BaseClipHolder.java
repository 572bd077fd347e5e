package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a clip or post card in the social feeds. The feed's recycler view tells it when it
 * becomes visible or hidden and when it becomes the active (playing) holder; the feed's item
 * decoration asks it for the spacing below the card, which is painted in the empty colour.
 * sectionSpacingDimen and emptyColor are resource ids; 0 means no spacing or no colour.
 */
public abstract class BaseClipHolder<T> extends ItemViewHolder<FlaggedValue<T>> {
    public final int sectionSpacing;
    public final Paint emptyPaint;
    public boolean visible;

    public BaseClipHolder(View itemView, int sectionSpacingDimen, int emptyColor) {
        super(itemView);
        sectionSpacing = sectionSpacingDimen != 0
                ? itemView.getResources().getDimensionPixelSize(sectionSpacingDimen) : 0;
        if (emptyColor != 0) {
            emptyPaint = new Paint();
            emptyPaint.setColor(ContextCompat.getColor(itemView.getContext(), emptyColor));
        } else {
            emptyPaint = null;
        }
    }

    /** Returns whether the visibility changed. */
    public boolean setVisible(boolean visible) {
        if (this.visible == visible) {
            return false;
        }
        this.visible = visible;
        return true;
    }

    /** Returns whether this holder took the active role; plain cards do not. */
    public boolean activate() {
        return false;
    }

    public void deactivate() {
    }

    public void onScrollIdle() {
    }

    public void onScrolling() {
    }

    public boolean isFlagged() {
        return false;
    }

    public boolean releaseIfFlagged() {
        return false;
    }

    public void applyItemOffsets(Rect outRect, RecyclerView parent, RecyclerView.State state,
            int position, int preType, int nextType) {
        outRect.set(0, 0, 0, sectionSpacing);
    }

    /** bounds holds the card with its offsets; the spacing strip at its bottom gets the empty colour. */
    public void drawDecoration(Rect bounds, Canvas canvas, RecyclerView parent, int position,
            int preType, int nextType) {
        if (emptyPaint != null && sectionSpacing > 0) {
            canvas.drawRect(bounds.left, bounds.bottom - sectionSpacing, bounds.right,
                    bounds.bottom, emptyPaint);
        }
    }

    public void onAfterDraw() {
    }
}
