package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Locale;

/**
 * Drawing helpers of the speed dial grid: rounded icons, generated icons, folder tiles and the
 * pressed overlay.
 */
public final class GridIcons {
    public static final int[] PALETTE = {
            0xff1e88e5, 0xff43a047, 0xffe53935, 0xfffb8c00, 0xff8e24aa, 0xff00897b, 0xff3949ab, 0xff6d4c41
    };
    public static final int FRAME_COLOR = 0x1f000000;
    public static final int PRESSED_COLOR = 0x33000000;
    public static final int FOLDER_COLOR = 0x1f000000;

    public static float cornerRadius(Context context, int size) {
        return size / 8f;
    }

    public static Bitmap roundBitmap(Context context, Bitmap bitmap, boolean small) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return RoundedDrawHelper.createRoundedBitmap(bitmap, cornerRadius(context, size), 0);
    }

    public static Bitmap createIconBitmap(Context context, Bitmap bitmap, boolean small) {
        if (bitmap == null) {
            return null;
        }
        return roundBitmap(context, bitmap, small);
    }

    public static void drawThumbnailFrame(View view, Canvas canvas, int left, int top, int right, int bottom) {
        RoundedDrawHelper.drawRoundRectWithBorder(canvas, left, top, right, bottom,
                cornerRadius(view.getContext(), Math.min(right - left, bottom - top)), FRAME_COLOR, 1, null);
    }

    /**
     * The pressed state of a grid item darkens its icon.
     */
    public static void drawDecoration(View view, Canvas canvas, int left, int top, int right, int bottom) {
        if (view.isPressed()) {
            RoundedDrawHelper.fillRoundRect(canvas, left, top, right, bottom,
                    cornerRadius(view.getContext(), Math.min(right - left, bottom - top)), PRESSED_COLOR);
        }
    }

    public static Drawable createPreviewDrawable(Rect bounds, Context context) {
        return new FolderBackground(bounds, context);
    }

    public static PlaceholderIcon createIcon(Context context, int width, int height, int color,
            DomainParts domain, boolean round, boolean small) {
        return new PlaceholderIcon(width, height, color, labelOf(domain), round, small);
    }

    /**
     * The tile colour follows the source url, so one site always gets the same colour.
     */
    public static PlaceholderIcon createPlaceholder(Context context, int width, int height, String sourceUrl,
            DomainParts domain, boolean round, boolean small) {
        int hash = sourceUrl == null ? 0 : sourceUrl.hashCode();
        int color = PALETTE[(hash & 0x7fffffff) % PALETTE.length];
        return new PlaceholderIcon(width, height, color, labelOf(domain), round, small);
    }

    public static String labelOf(DomainParts domain) {
        if (domain == null || domain.domain == null || domain.domain.isEmpty()) {
            return "";
        }
        return domain.domain.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * The tile behind a folder's thumbnails.
     */
    public static class FolderBackground extends Drawable {
        public final Context context;

        public FolderBackground(Rect bounds, Context context) {
            this.context = context;
            setBounds(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            RoundedDrawHelper.fillRoundRect(canvas, b.left, b.top, b.right, b.bottom,
                    cornerRadius(context, Math.min(b.width(), b.height())), FOLDER_COLOR);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
