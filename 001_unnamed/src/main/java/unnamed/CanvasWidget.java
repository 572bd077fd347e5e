package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;

/**
 * A part of a view that is measured and drawn on the view's canvas rather than being a view
 * itself. -2 in measuredWidth or measuredHeight means not measured yet. Redraw requests go to the
 * invalidate callback, which a locked widget (a shared placeholder) never gets.
 */
public abstract class CanvasWidget implements InvalidateCallback {
    /**
     * The context of the shared placeholders; it has no resources.
     */
    @SuppressLint("StaticFieldLeak")
    public static final Context EMPTY_CONTEXT = new ContextWrapper(null);

    public final Context context;
    public int measuredWidth = -2;
    public int measuredHeight = -2;
    public boolean needsLayout = true;
    public InvalidateCallback invalidateCallback;

    public CanvasWidget(Context context) {
        this.context = context;
    }

    public void measure(int width, int height) {
        onMeasure(width, height);
        needsLayout = false;
    }

    public void onMeasure(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public void draw(int x, int y, Canvas canvas, int[] state) {
        onDraw(x, y, canvas, state);
    }

    public void onDraw(int x, int y, Canvas canvas, int[] state) {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isEmpty() {
        return isLocked();
    }

    public void setInvalidateCallback(InvalidateCallback callback) {
        invalidateCallback = callback;
    }

    @Override
    public void invalidate() {
        if (invalidateCallback != null) {
            invalidateCallback.invalidate();
        }
    }
}
