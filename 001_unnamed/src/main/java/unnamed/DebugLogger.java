/*
 * Measures frame rate for whatever calls recordFrame once per frame, and shows the result in a
 * one-line window pinned to the top of the Activity. recordFrame keeps per-second counters and
 * writes the text. FpsOverlayView adds or removes its own window on the UI thread through
 * hideShowRunnable, and draws that text. Tapping the overlay toggles overlayVisible, which makes
 * recordFrame keep asking the target view for another frame. Nothing runs unless the static
 * enabled flag is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class DebugLogger {
    public final String tag;
    public final FrameTarget target;
    public final FpsOverlayView overlay;
    public boolean overlayVisible;

    public int frameCount = 0;

    /**
     * windowStartTime is reset to the current time on every frame, so it holds the previous
     * frame's timestamp. lastFpsTime marks the start of the current one-second count.
     */
    public long lastFpsTime = 0;
    public long windowStartTime = 0;
    public long maxFrameTime = 0;
    public static boolean enabled;
    /**
     * Volatile so that the text written by recordFrame is seen by onDraw on the UI thread.
     */
    public volatile String text;

    public DebugLogger(String tag, View widget) {
        Context ctx = widget.getContext();
        FrameTarget target = new ViewTarget(widget);

        this.tag = tag;
        this.target = target;
        this.overlay = new FpsOverlayView(ctx);
    }

    private static boolean setOverlayVisible(DebugLogger outer, boolean visible) {
        outer.overlayVisible = visible;
        return visible;
    }

    public boolean recordFrame() {
        if (!enabled) {
            return false;
        }

        long now = System.nanoTime();
        frameCount++;

        // A gap of more than one second since the previous frame counts as a stall. The counts
        // start over and the text is cleared, which hides the overlay further down.
        if (now > windowStartTime + 1000000000L) {
            windowStartTime = now;
            text = null;
            lastFpsTime = now;
            maxFrameTime = 0;
            frameCount = 0;
        } else if (now > lastFpsTime + 1000000000L) {
            text = String.format("%s FPS: %d (Δ max: %dms)", tag, frameCount, (int) (maxFrameTime / 1000000L));
            overlay.postInvalidate();
            lastFpsTime = now;
            maxFrameTime = 0;
            frameCount = 0;
        }

        // Keeps the longest gap between consecutive frames within the current second.
        maxFrameTime = Math.max(maxFrameTime, now - windowStartTime);
        windowStartTime = now;

        FpsOverlayView overlay = this.overlay;
        // The attached checks mean the runnable is posted only when the text switches between
        // empty and non-empty, not on every frame. The view's context must be an Activity, or the
        // cast throws.
        if (TextUtils.isEmpty(text)) {
            if (overlay.attached) {
                overlay.visible = false;
                ((Activity) overlay.getContext()).runOnUiThread(overlay.hideShowRunnable);
            }
        } else {
            if (!overlay.attached) {
                overlay.visible = true;
                ((Activity) overlay.getContext()).runOnUiThread(overlay.hideShowRunnable);
            }
        }

        // While toggled on, each recorded frame requests the next one and reports true, so the
        // target redraws continuously and the counter keeps running. A GLSurfaceView needs
        // requestRender instead of invalidate.
        if (overlayVisible) {
            ViewTarget viewTarget = (ViewTarget) target;
            View view = viewTarget.view;
            if (view instanceof GLSurfaceView) {
                ((GLSurfaceView) view).requestRender();
            } else {
                viewTarget.view.invalidate();
            }
            return true;
        }
        return false;
    }

    public class FpsOverlayView extends View implements View.OnClickListener {
        public Paint paint;
        public int baseline;
        public int lineHeight;
        public volatile boolean visible;
        public volatile boolean attached;
        public WindowManager windowManager;

        /**
         * Runs on the UI thread. visible decides whether to add or remove the window, and attached
         * makes either step do nothing when the window is already in that state. Removing the
         * window also switches overlayVisible off, which stops the continuous redraw.
         */
        public final Runnable hideShowRunnable = new Runnable() {
            public void run() {
                FpsOverlayView overlay;
                if (FpsOverlayView.this.visible) {
                    overlay = FpsOverlayView.this;

                    if (!overlay.attached) {
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                        params.format = PixelFormat.OPAQUE;
                        // Not focusable, so the window leaves key input to the Activity beneath
                        // it. It spans the full width and is exactly one text line tall.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
                        params.x = 0;
                        params.y = 0;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = overlay.lineHeight;
                        overlay.windowManager.addView(overlay, params);
                        overlay.attached = true;
                        overlay.postDelayed(new OverlayShownTask(overlay), 100L);
                    }
                } else {
                    FpsOverlayView overlay2 = FpsOverlayView.this;
                    if (overlay2.attached) {
                        overlay2.windowManager.removeView(overlay2);
                        overlay2.attached = false;
                        setOverlayVisible(overlay2.getOuter(), false);
                    }
                }
            }
        };

        public FpsOverlayView(Context ctx) {
            super(ctx);
            this.paint = new Paint();
            this.windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            this.setOnClickListener(this);
            // The text is 16dp.
            this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, ctx.getResources().getDisplayMetrics()));
            Paint.FontMetricsInt metrics = this.paint.getFontMetricsInt();
            // Line height is the text height plus 20% of it above and below. Example: leading 0,
            // ascent -40 and descent 10 give a height of 50, padding 10, lineHeight 70 and
            // baseline 50.
            int totalHeight = metrics.leading - metrics.ascent + metrics.descent;
            int padding = (int) ((float) totalHeight * 0.2f);
            this.lineHeight = totalHeight + padding * 2;
            this.baseline = metrics.leading - metrics.ascent + padding;
        }

        @Override
        public void onClick(View v) {
            overlayVisible ^= true;
            invalidate();
            ViewTarget viewTarget = (ViewTarget) target;
            View view = viewTarget.view;
            if (view instanceof GLSurfaceView) {
                ((GLSurfaceView) view).requestRender();
            } else {
                viewTarget.view.invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A yellow background shows that continuous redraw is on; white shows it is off.
            this.paint.setColor(overlayVisible ? Color.YELLOW : Color.WHITE);
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
            if (!TextUtils.isEmpty(text)) {
                paint.setColor(Color.BLACK);
                canvas.drawText(text, 0.0f, baseline, paint);
            }
        }

        final DebugLogger getOuter() {
            return DebugLogger.this;
        }
    }


    /**
     * Draws the overlay once its window is shown.
     */
    public static class OverlayShownTask implements Runnable {
        public final View overlay;

        public OverlayShownTask(View overlay) {
            this.overlay = overlay;
        }

        @Override
        public void run() {
            overlay.invalidate();
        }
    }

    /**
     * Marker type only; recordFrame and onClick cast it to ViewTarget.
     */
    public static interface FrameTarget {
    }

    public static class ViewTarget implements FrameTarget {
        public View view;

        public ViewTarget(View view) {
            this.view = view;
        }
    }
}
