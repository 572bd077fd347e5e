package unnamed;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * A replacement span whose size does not depend on the font metrics: the metrics form of getSize
 * asks the plain form.
 */
public abstract class ReplacementSpanBase extends ReplacementSpan {
    public abstract int getSize(Paint paint, CharSequence text, int start, int end);

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return getSize(paint, text, start, end);
    }
}
