/*
 * Replaces a run of text with one drawable drawn repeatCount times side by side, with padding on
 * both sides, vertically centred in the line. getSize reserves the total width, and draw paints
 * the copies at matching offsets.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class RepeatedDrawableSpan extends ReplacementSpanBase {
    public final Drawable drawable;
    public final int repeatCount;
    public final int padding;

    public RepeatedDrawableSpan(final Drawable drawable, final int repeatCount, final int padding) {
        this.drawable = drawable;
        this.repeatCount = repeatCount;
        this.padding = padding;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence charSequence, final int start, final int end) {
        // For example, a 16px-wide drawable repeated 3 times with padding 4 gives 16*3 + 4*2 = 56.
        return this.drawable.getIntrinsicWidth() * this.repeatCount + this.padding * 2;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence charSequence, final int start, final int end, final float x, final int lineTop, final int y, final int lineBottom, final Paint paint) {
        final int translate = (int)x + this.padding;
        // Centres the drawable in the line: for a line from 10 to 50 and a 16px-tall drawable,
        // round((40 - 16) / 2) = 12, so the top is 22.
        final int top = Math.round((lineBottom - lineTop - this.drawable.getIntrinsicHeight()) / 2.0f) + lineTop;
        final int intrinsicWidth = this.drawable.getIntrinsicWidth();
        // Bounds sit at the origin, and each copy is placed by translating the canvas.
        this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
        canvas.save();
        canvas.translate(translate, top);
        for (int i = 0; i < this.repeatCount; ++i) {
            this.drawable.draw(canvas);
            canvas.translate((float)intrinsicWidth, 0.0f);
        }
        // Restoring undoes the translations, so text drawn after the span is not shifted.
        canvas.restore();
    }
}
