/*
 * Finds the characters of a string that the device cannot draw, and counts how often each one
 * occurs. create picks Paint.hasGlyph from API 23 on, and before that a fallback that measures and
 * renders text into a small bitmap. countGlyphOccurrences splits the string into user-perceived
 * characters with BreakIterator and filters them by the EmojiData ranges. It then asks the
 * subclass's hasGlyph about each one.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextPaint;

import java.nio.ByteBuffer;
import java.text.BreakIterator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class GlyphCounter
{
	public static GlyphCounter create()
	{
		return
				Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
						new MeasuredGlyphSupport() :
						new PaintGlyphSupport();
	}

	public abstract boolean hasGlyph(String glyph);

	/**
	 * Counts how often each character without a glyph occurs, skipping characters
	 * outside the configured ranges.
	 */
	public Map<String, Integer> countGlyphOccurrences(String string)
	{
		EmojiData.Ranges emojiRanges = EmojiData.ranges;
		Map<String, Integer> glyphs = new HashMap<>();

		BreakIterator iterator = BreakIterator.getCharacterInstance();
		iterator.setText(string);

		int position = iterator.first();
		while (true) {
			int nextPosition = iterator.next();
			if (nextPosition == BreakIterator.DONE) {
				break;
			}
			String glyph = string.substring(position, nextPosition);
			// Only the first code point of a multi-code-point character is tested against the
			// ranges.
			int codePoint = glyph.codePointAt(0);

			boolean accept = true;
			// With null or empty ranges every character is accepted. Otherwise a code point passes
			// if it equals a start or an end. It also passes if exactly one more start than end
			// lies below it, meaning it sits inside a range. Example: starts [10,30] and ends
			// [20,40]. For 15, lo is -2 and hi is -1, so it is accepted. For 25, both are -2, so
			// it is rejected.
			if (emojiRanges != null && emojiRanges.starts.length != 0) {
				int supplementaryLo = Arrays.binarySearch(emojiRanges.starts, codePoint);
				int supplementaryHi = Arrays.binarySearch(emojiRanges.ends, codePoint);
				accept = (supplementaryLo >= 0 || supplementaryHi >= 0)
						|| supplementaryLo == supplementaryHi - 1;
			}

			if (accept && !hasGlyph(glyph)) {
				Integer occurrences = glyphs.get(glyph);
				glyphs.put(glyph, (occurrences != null ? occurrences : 0) + 1);
			}
			position = nextPosition;
		}

		return glyphs;
	}

	public static class PaintGlyphSupport extends GlyphCounter
	{
		public final Paint paint = new Paint();

		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public boolean hasGlyph(String glyph)
		{
			return paint.hasGlyph(glyph);
		}
	}

	/**
	 * The pre-M fallback. It uses a 14x14 alpha-only bitmap and compares rendered text against the
	 * pixels of a reference string drawn once in the constructor.
	 */
	public static class MeasuredGlyphSupport extends GlyphCounter
	{
		public final Bitmap bitmap;
		public final Map<String, Boolean> glyphCache = new HashMap<>();
		public final ByteBuffer replacementPixels;
		public final ByteBuffer scratchPixels;
		public final TextPaint textPaint = new TextPaint();
		public final Canvas canvas;
		public final float maxGlyphWidth;
		public final float replacementWidth;

		public MeasuredGlyphSupport()
		{
			textPaint.setColor(0xffffffff);
			textPaint.setTextSize(14.0f);

			bitmap = Bitmap.createBitmap(14, 14, Bitmap.Config.ALPHA_8);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

			// A wider-than-twice-"m" width marks a multi-code-point string as not one glyph in
			// hasGlyph.
			maxGlyphWidth = textPaint.measureText("m") * 2;
			replacementWidth = textPaint.measureText("\uFFFE");

			replacementPixels = ByteBuffer.allocate(BitmapUtil.getByteCount(bitmap));
			scratchPixels = ByteBuffer.allocate(BitmapUtil.getByteCount(bitmap));
			renderTo("\uFFFE", replacementPixels);
		}

		public final void renderTo(String string, ByteBuffer output)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			// The text is drawn at baseline -top so that its ascent starts at the bitmap's top
			// edge. The buffer is rewound so that each copy overwrites it from the start.
			canvas.drawText(string, 0, -textPaint.getFontMetrics().top, textPaint);
			output.rewind();
			bitmap.copyPixelsToBuffer(output);
		}

		@Override
		public boolean hasGlyph(String string)
		{
			Boolean cachedResult = glyphCache.get(string);
			if (cachedResult != null) {
				return cachedResult;
			}

			// Only the pixel comparison below stores into glyphCache. Every other outcome is
			// recomputed on each call.
			final float measuredWidth = textPaint.measureText(string);
			if (measuredWidth == 0) {
				return false;
			} else if (string.codePointCount(0, string.length()) > 1) {
				if (measuredWidth > maxGlyphWidth) {
					return false;
				}
				float sumOfComponentCharacters = 0;
				for (int i = 0; i < string.length(); ) {
					int charLength = Character.charCount(string.codePointAt(i));
					sumOfComponentCharacters += textPaint.measureText(string, i, i + charLength);
					i += charLength;
				}
				if (measuredWidth >= sumOfComponentCharacters) {
					return false;
				}
			}

			// Same width as the replacement character: compare the rendered pixels
			if (measuredWidth == replacementWidth) {
				renderTo(string, scratchPixels);
				// array() is usable because both buffers come from ByteBuffer.allocate, which is
				// heap-backed.
				boolean equal = Arrays.equals(scratchPixels.array(), replacementPixels.array());
				glyphCache.put(string, !equal);
				return !equal;
			}

			return true;
		}
	}
}
