/*
 * Dims the screen with a full-screen overlay view. The view is a translucent black or warm-tinted
 * layer whose opacity rises as brightness falls, paired with a window screen-brightness value
 * derived from the same level. updateLayout redraws the view and reapplies the window parameters
 * after the brightness or tint changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class OverlayBrightnessController {
    public boolean
            warmTint = false;
    /**
     * Level that drives both the window brightness and the layer's opacity. It defaults to 0.75.
     */
    public float
            brightness = 0.75f;
    public OverlayView
            overlayView;
    public WindowManager
            windowManager;

    // Maps the lower half of the brightness range onto a dim screen brightness
    public final float scaleLowBrightness(float level) {
        // Linear: 0 maps to 0.05 and 0.5 maps to 0.09.
        return ((level * 2.0f) * 0.040000003f) + 0.05f;
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        // The window is neither focusable nor touchable, so input reaches whatever lies beneath
        // it. The overlay window type depends on the SDK level.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.format = PixelFormat.TRANSLUCENT;
        float level = this.brightness;
        // Above 0.5 the value climbs linearly from 0.09 to 1.0. For the default 0.75 it is 0.09 +
        // 0.91 × 0.5 = 0.545.
        wmParams.screenBrightness = level < 0.5f ? scaleLowBrightness(level) : scaleLowBrightness(0.5f) + ((1.0f - scaleLowBrightness(0.5f)) * ((level - 0.5f) * 2.0f));
        return wmParams;
    }

    public boolean isShowing() {
        return this.overlayView != null;
    }

    public final void updateLayout() {
        if (this.overlayView != null) {
            this.overlayView.invalidate();
            this.windowManager.updateViewLayout(this.overlayView, createLayoutParams());
        }
    }

    public class OverlayView extends View {
        public final Paint paint;

        public OverlayView(Context context) {
            super(context);
            this.paint = new Paint();
        }

        @Override
        public void onDraw(Canvas canvas) {
            Paint paint = this.paint;
            boolean tinted = OverlayBrightnessController.this.warmTint;
            float darkMiddleBrightness = tinted ? 0.7f : 0.5f;
            float level = OverlayBrightnessController.this.brightness;
            float warm = 1.0f;
            // Opacity falls linearly to zero at the threshold. For example, an untinted level of
            // 0.25 gives 1 − 0.25/0.5 = 0.5.
            int alpha = BrowserUtils.floatToAlpha(level < darkMiddleBrightness ? 1.0f - (1.0f / darkMiddleBrightness) * level : 0.0f);
            int color;
            if (tinted) {
                level = OverlayBrightnessController.this.brightness;
                if (level < 0.5f) {
                    // Below 0.5 the warm color darkens as well. A level of 0.25 gives warm 0.5 and
                    // RGB (127, 61, 0).
                    warm = level * 2.0f;
                }
                color = Color.argb(alpha, (int) (255.0f * warm), (int) (warm * 123.0f), 0);
            } else {
                color = Color.argb(alpha, 0, 0, 0);
            }
            paint.setColor(color);
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
        }
    }
}
