package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A card's button drawn on the card's canvas: a glyph centred in the space it is measured to. The
 * empty button takes no space and draws nothing.
 */
public class ShareButtonStyle extends CanvasWidget {
    @SuppressLint("StaticFieldLeak")
    public static final ShareButtonStyle EMPTY = new ShareButtonStyle(EMPTY_CONTEXT, 0);

    public final Drawable glyph;

    public ShareButtonStyle(Context context, int glyphRes) {
        super(context);
        glyph = glyphRes != 0 ? GlyphDrawables.loadDrawable(context, glyphRes) : null;
    }

    public ShareButtonStyle(Context context, ShareInfo info) {
        this(context, info.glyphRes);
    }

    @Override
    public boolean isLocked() {
        return this == EMPTY;
    }

    @Override
    public void onMeasure(int width, int height) {
        if (glyph == null) {
            measuredWidth = measuredHeight = 0;
            return;
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    /**
     * The glyph's bottom sits on the baseline.
     */
    public int getBaselineOffset() {
        return glyph == null ? 0 : (measuredHeight + glyph.getIntrinsicHeight()) / 2;
    }

    @Override
    public void onDraw(int x, int y, Canvas canvas, int[] state) {
        if (glyph == null || measuredWidth <= 0) {
            return;
        }
        int left = x + (measuredWidth - glyph.getIntrinsicWidth()) / 2;
        int top = y + (measuredHeight - glyph.getIntrinsicHeight()) / 2;
        glyph.setBounds(left, top, left + glyph.getIntrinsicWidth(), top + glyph.getIntrinsicHeight());
        glyph.setState(state);
        glyph.draw(canvas);
    }
}
