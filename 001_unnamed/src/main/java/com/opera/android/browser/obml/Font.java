/*
 * Measures and draws text for native callers with Android Paint objects. Every method that
 * measures or draws passes the caller's paint through applyPaint, except getTextWidth at scale 1.
 * The static last-paint, last-scale, scaled-paint and metrics fields tie calls together: a scale
 * change clears the cached metrics, which drawText and getFontHeight then recompute. drawText
 * renders into one shared bitmap that only grows, getFont and getFileFont build the paints, and
 * getFontHash formats a native hash for display.
 */
package com.opera.android.browser.obml;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.AndroidCharacter;
import android.text.TextPaint;

import com.opera.android.UsedByNative;

import java.math.BigInteger;

public class Font {

    public static Paint.FontMetricsInt fontMetrics;
    /**
     * Output of drawText, read by native code; it is reallocated only to grow, so it can be larger
     * than the area last drawn.
     */
    @UsedByNative
    public static Bitmap textBitmap;
    public static Canvas bitmapCanvas = new Canvas();
    public static Paint lastPaint;
    public static float lastTextScale;
    public static Paint scaledPaint = new Paint();

    public static float[] widthBuffer = new float[128];
    public static byte[] directionBuffer = new byte[128];
    public static final char[] singleChar = new char[1];

    @UsedByNative
    public static void drawText(char[] text, int count, int xPos, int textBitmapWidth,
            int textBitmapHeight, float textScale, int color, Paint paint) {
        paint = applyPaint(textScale, paint);
        paint.setColor(color);
        if (Font.fontMetrics == null) {
            Font.fontMetrics = getFontMetricsInt(paint);
        }
        if (count > 2048) {
            // Only draw the first 2048 characters
            count = 2048;
        }
        // Each dimension becomes the larger of the old and the requested size, e.g. an old 300x40
        // bitmap and a 200x60 request give 300x60; the old bitmap is recycled first.
        if (Font.textBitmap == null || Font.textBitmap.getWidth() < textBitmapWidth
                || Font.textBitmap.getHeight() < textBitmapHeight) {
            int newWidth = textBitmapWidth;
            int newHeight = textBitmapHeight;
            if (Font.textBitmap != null) {
                newWidth = Math.max(Font.textBitmap.getWidth(), textBitmapWidth);
                newHeight = Math.max(Font.textBitmap.getHeight(), textBitmapHeight);
                Font.textBitmap.recycle();
                Font.textBitmap = null;
            }
            Font.textBitmap = Bitmap.createBitmap(newWidth, newHeight,
                    Bitmap.Config.ARGB_8888);
            bitmapCanvas.setBitmap(Font.textBitmap);
        }
        // The text is drawn at the top of the canvas
        bitmapCanvas.save();
        // The clip plus the SRC clear makes only the requested area transparent before drawing;
        // pixels outside it keep their old contents.
        bitmapCanvas.clipRect(0, 0, textBitmapWidth, textBitmapHeight);
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        // top is negative, so a baseline at -top puts the highest glyph, plus the one-pixel
        // margin, at row 0.
        bitmapCanvas.drawText(text, 0, count, xPos, -Font.fontMetrics.top, paint);
        bitmapCanvas.restore();
    }

    @UsedByNative
    public static int getFontHeight(float textScale, Paint paint) {
        paint = applyPaint(textScale, paint);
        if (Font.fontMetrics == null) {
            Font.fontMetrics = getFontMetricsInt(paint);
        }
        // For example, top -20 (already decremented) and bottom 5 give 25.
        return Font.fontMetrics.bottom - Font.fontMetrics.top;
    }

    @UsedByNative
    public static Paint.FontMetricsInt getFontMetricsInt(Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // One extra pixel of margin above the text
        metrics.top--;
        return metrics;
    }

    @UsedByNative
    public static int getTextWidth(char[] text, int start, int count, float textScale,
            Paint paint) {
        int result;
        // At scale 1 the caller's paint is used directly and the cached paint and scale are left
        // alone; widths round up, so 12.2 gives 13.
        if (textScale != 1) {
            result = (int)Math.ceil(applyPaint(textScale, paint).measureText(text, start, count));
        } else {
            result = (int)Math.ceil(paint.measureText(text, start, count));
        }
        return result;
    }

    /**
     * Returns the caller's paint at scale 1, else the shared scaledPaint. A new paint is copied in
     * and lastTextScale is reset to 0 to force a resize. The size always comes from the original
     * paint, so scales do not compound: 16px at 1.5 gives 24px, and a later call at 2 gives 32px.
     */
    public static Paint applyPaint(float textScale, Paint paint) {
        if (lastPaint != paint) {
            scaledPaint.set(paint);
            lastPaint = paint;
            lastTextScale = 0;
        }
        if (textScale != lastTextScale) {
            if (textScale != 1) {
                scaledPaint.setTextSize(paint.getTextSize() * textScale);
                paint = scaledPaint;
            }
            fontMetrics = null;
            lastTextScale = textScale;
        } else if (textScale != 1) {
            paint = scaledPaint;
        }
        return paint;
    }

    /**
     * Writes one advance per char into widths[0..count). Chars are measured in runs with
     * getTextWidths; a right-to-left char or one of the listed code points ends a run and is
     * measured alone. E.g. for 'ab', a Hebrew letter, then 'c': indices 0-1 form one run, 2 is
     * measured alone, and 3 is a last run.
     */
    @UsedByNative
    public static void getCharactersWidths(char[] text, int count, float textScale, Paint paint,
            float[] widths) {
        paint = applyPaint(textScale, paint);

        if (count > directionBuffer.length) {
            directionBuffer = new byte[count];
        }
        AndroidCharacter.getDirectionalities(text, directionBuffer, count);

        int start = 0;
        int end;
        byte direction;
        while (start < count) {
            end = start;
            for (; end < count; end++) {
                direction = directionBuffer[end];
                if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        || direction == Character.DIRECTIONALITY_ARABIC_NUMBER
                        || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    // Right-to-left characters are measured one at a time
                    break;
                }
                if (text[end] == 0x60f
                        || text[end] == 0x6e9
                        || (text[end] >= 0x900 && text[end] <= 0xd7f) // Indic scripts
                        || (text[end] >= 0xfb00 && text[end] <= 0xfb06)
                        || (text[end] >= 0xfb13 && text[end] <= 0xfb17)) {
                    break;
                }
            }
            if (end > start) {
                int element = end - start;
                // getTextWidths fills its array from index 0, so only the first run goes straight
                // into widths; later runs are copied from widthBuffer to their offset.
                if (start == 0) {
                    paint.getTextWidths(text, start, element, widths);
                } else {
                    if (widthBuffer.length < element) {
                        widthBuffer = new float[element];
                    }
                    paint.getTextWidths(text, start, element, widthBuffer);
                    for (int i = 0; i < element; i++) {
                        widths[start + i] = widthBuffer[i];
                    }
                }
            }
            // Reached only when the loop stopped on a breaking char; start then moves past it.
            if (end < count) {
                singleChar[0] = text[end];
                widths[end] = paint.measureText(singleChar, 0, 1);
            }
            start = end + 1;
        }
    }

    /**
     * Serif wins over monospace, and neither gives the default family; the text size is
     * my_ui_scaled_font pixels. With fakeStyle, bold is synthesized, and a -0.25 skew slants the
     * text, only when the typeface lacks that style.
     */
    @UsedByNative
    public static Paint getFont(boolean serif, boolean monospace, boolean bold, boolean italic,
            boolean fakeStyle, int my_ui_scaled_font) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG
                | Paint.SUBPIXEL_TEXT_FLAG);
        int typefaceStyle = 0;
        if (italic) {
            typefaceStyle |= Typeface.ITALIC;
        }
        if (bold) {
            typefaceStyle |= Typeface.BOLD;
        }
        Typeface typeface;
        if (serif) {
            typeface = Typeface.create(Typeface.SERIF, typefaceStyle);
        } else if (monospace) {
            typeface = Typeface.create(Typeface.MONOSPACE, typefaceStyle);
        } else {
            typeface = Typeface.defaultFromStyle(typefaceStyle);
        }
        paint.setTypeface(typeface);
        paint.setTextSize(my_ui_scaled_font);
        if (fakeStyle) {
            if (bold && !typeface.isBold()) {
                paint.setFakeBoldText(true);
            }
            if (italic && !typeface.isItalic()) {
                paint.setTextSkewX(-0.25f);
            }
        }
        return paint;
    }

    @UsedByNative
    public static Paint getFileFont(String path, int my_ui_scaled_font) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG |
                Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTypeface(Typeface.createFromFile(path));
        paint.setTextSize(my_ui_scaled_font);
        return paint;
    }

    public static native byte[] nativeGetFontHash();

    /**
     * Unsigned base-32 of the native hash, spaced in groups of five from the left: a 12-char
     * string gets spaces at 10 then 5, giving groups of 5, 5 and 2. Inserting from the end keeps
     * earlier positions valid. Returns null when the library is not linked or gives no hash.
     */
    public static String getFontHash() {
        try {
            byte[] hashBytes = nativeGetFontHash();
            if (hashBytes == null) {
                return null;
            }
            StringBuilder result = new StringBuilder(new BigInteger(1, hashBytes).toString(32));
            for (int i = (result.length() - 1) / 5 * 5; i > 0; i -= 5) {
                result.insert(i, ' ');
            }
            return result.toString();
        } catch (UnsatisfiedLinkError ignored) {
            return null;
        }
    }

    public static native float getFontCalculationProgress();

    public static native boolean lastFontDataLoadCached();
}
