package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/**
 * One TextPaint per text style, set up by the style, with its font metrics. getInstance serves
 * the main thread; measureInstance serves measuring done elsewhere.
 */
public class TextPaintCache {
    public static TextPaintCache instance;
    public static final TextPaintCache measureInstance = new TextPaintCache();

    public final Map<TextStyle, TextPaint> paints = new HashMap<>();
    public final Map<TextStyle, Paint.FontMetricsInt> fontMetrics = new HashMap<>();

    public static TextPaintCache getInstance() {
        if (instance == null) {
            instance = new TextPaintCache();
        }
        return instance;
    }

    public synchronized TextPaint getTextPaint(TextStyle style) {
        TextPaint paint = paints.get(style);
        if (paint == null) {
            paint = new TextPaint();
            style.apply(paint);
            paints.put(style, paint);
        }
        return paint;
    }

    public synchronized Paint.FontMetricsInt getFontMetrics(TextStyle style) {
        Paint.FontMetricsInt metrics = fontMetrics.get(style);
        if (metrics == null) {
            metrics = getTextPaint(style).getFontMetricsInt();
            fontMetrics.put(style, metrics);
        }
        return metrics;
    }

    /**
     * The font's recommended distance between baselines, before the style's extra spacing.
     */
    public int getLineHeight(TextStyle style) {
        return getTextPaint(style).getFontMetricsInt(null);
    }
}
