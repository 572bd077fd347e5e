/*
 * Text widgets that are measured and drawn straight onto a Canvas, with static factories that pick
 * the implementation. The maxLines factory uses an EllipsizedLabel whenever TextLayoutBuilder is
 * available. Otherwise the choice is a BoringLabel for text BoringLayout accepts, then a
 * single-line EllipsizedLabel, then a PlainLabel that truncates itself. The AsyncLabel subclasses
 * build their Layout during measure, either inline or on an AsyncTask; prepare blocks until a
 * pending build ends, and draw and getLineMetrics use whatever layout has been published. The
 * shared emptyLabel and emptyLines stand for no text and no layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

public abstract class TextLabel extends CanvasWidget {

    @SuppressLint("StaticFieldLeak")
    public static final TextLabel emptyLabel;

    public static final LineMetrics emptyLines;

    static {
        Context context = AppServices.appContext;
        // If no default style was set, one is created on first use: 14dp text, black, the default
        // typeface and no extra spacing.
        if (TextStyle.defaultStyle == null) {
            int textSize = (int) DeviceUtils.dpToPx(14.0F);
            ColorStateList colors = ColorStateList.valueOf(Color.BLACK);
            Typeface typeface = Typeface.DEFAULT;
            TextStyle.defaultStyle = new TextStyle(textSize, colors, typeface, 0);
        }
        TextStyle defaultStyle = TextStyle.defaultStyle;
        // isEmpty, measure, draw and getLineMetrics compare against this instance by identity.
        emptyLabel = new PlainLabel(context, "", defaultStyle);
        emptyLines = new LineMetrics() {
            @Override
            public int getLineCount() {
                return 0;
            }

            @Override
            public int getBaseline(int i) {
                return 0;
            }
        };
    }

    public final TextPaintCache paintCache;
    public final String text;
    public final int lineHeight;
    public final TextStyle style;
    public TextPaint textPaint;

    public TextLabel(Context context, String text, TextStyle style) {
        super(context);
        this.paintCache = TextPaintCache.getInstance();
        this.text = text;
        this.style = style;
        // Adds the style's extra spacing to the cached line height, e.g. 19 + 4 gives 23.
        // BoringLabel always measures to this height.
        int lHeight = paintCache.getLineHeight(style);
        this.lineHeight = lHeight + style.lineSpacing;
    }

    public static TextLabel create(Context context, String text, TextStyle style, int maxLines, boolean isAsync) {
        if (TextLayoutBuilder.isBuilderAvailable()) {
            return new EllipsizedLabel(context, text, style, maxLines, isAsync);
        }
        // Without the builder, maxLines is dropped and the single-line factory decides.
        return create(context, text, style, isAsync);
    }

    public static TextLabel create(Context context, String text, TextStyle style, boolean isAsync) {
        TextPaint textPaint = TextPaintCache.measureInstance.getTextPaint(style);
        // Non-null metrics mean the text can be laid out as one simple line, so the cheaper
        // BoringLayout path is used.
        BoringLayout.Metrics lMetrics = BoringLayout.isBoring(text, textPaint);
        if (lMetrics != null) {
            return new BoringLabel(context, text, style, lMetrics, isAsync);
        }
        if (TextLayoutBuilder.isBuilderAvailable()) {
            return new EllipsizedLabel(context, text, style, 1, isAsync);
        }
        return new PlainLabel(context, text, style);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness means identity with the shared instance, not empty text: another label built
        // from "" is not empty.
        return this == emptyLabel;
    }

    public abstract void prepare();

    public abstract LineMetrics getLineMetrics();

    public final TextPaint getTextPaint() {
        // The paint is fetched from the cache once and then reused. LayoutTask's constructor calls
        // this so that the background build finds it already set.
        if (textPaint == null) {
            textPaint = paintCache.getTextPaint(style);
        }
        return textPaint;
    }

    public interface LineMetrics {
        int getLineCount();

        int getBaseline(int line);
    }

    public interface SizedLayout extends LineMetrics {
        int getWidth();
    }

    public static class PlainLabel extends TextLabel implements LineMetrics {
        public String displayText;
        public int ascent = -1;

        public PlainLabel(Context context, String text, TextStyle style) {
            super(context, text, style);
            this.displayText = text;
        }

        @Override
        public int getLineCount() {
            return 1;
        }

        @Override
        public int getBaseline(int i) {
            // ascent stays -1 until first use. The baseline is the negated font top and is the
            // same for any line index.
            if (ascent < 0) {
                ascent = -paintCache.getFontMetrics(style).top;
            }
            return ascent;
        }

        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            // A spec of 0 in either dimension measures to 0 by 0. A width of -1 means unbounded
            // and skips truncation.
            if (this == emptyLabel || widthMeasureSpec == 0 || heightMeasureSpec == 0) {
                measuredWidth = measuredHeight = 0;
                return;
            }

            TextPaint textPaint = getTextPaint();

            // displayText is rebuilt from the full text on every measure, so an earlier truncation
            // never compounds.
            displayText = text.trim();

            int width = (int) textPaint.measureText(displayText);

            if (widthMeasureSpec != -1 && width > widthMeasureSpec) {
                int widthWithEllip = (widthMeasureSpec - (int) getTextPaint().measureText("\u2026"));
                // The number of characters kept is estimated in proportion to width. For example,
                // 40 characters measuring 400px in a 200px spec with a 20px ellipsis keep 40 * 180
                // / 400 = 18, which are then trimmed and followed by the ellipsis.
                int chars = displayText.length() * widthWithEllip / width;
                if (chars > 0) {
                    displayText = displayText.substring(0, chars).trim() + "\u2026";
                } else {
                    // When not even one character fits, only the ellipsis is shown.
                    displayText = "\u2026";
                }
                // The reported width is the spec itself.
                width = widthMeasureSpec;
            }
            measuredWidth = width;
            // The height is the text size, not lineHeight.
            measuredHeight = (int) textPaint.getTextSize();
        }

        @Override
        public void draw(int x, int y, Canvas canvas, int[] drawableState) {
            int height = this.measuredHeight;
            if (this == emptyLabel || height == 0) {
                return;
            }
            TextPaint textPaint = getTextPaint();
            textPaint.setColor(style.colors.getColorForState(drawableState, Color.BLACK));
            // The baseline sits one text size below y, so y acts as the top of the label.
            canvas.drawText(displayText, x, y + height, textPaint);
        }

        @Override
        public void prepare() {
        }

        @Override
        public LineMetrics getLineMetrics() {
            return this == emptyLabel ? emptyLines : this;
        }
    }

    public static abstract class AsyncLabel extends TextLabel {
        /**
         * Both fields are volatile because LayoutTask writes them on a background thread while
         * measure and draw read them on the caller's thread.
         */
        public volatile SizedLayout layout;
        public volatile LayoutTask loadTask;
        public final boolean async;

        public AsyncLabel(Context context, String text, TextStyle style, boolean async) {
            super(context, text, style);
            this.async = async;
        }

        @SuppressLint("DrawAllocation")
        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            // A zero dimension drops the layout and cancels any pending build.
            if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
                layout = null;
                LayoutTask task = loadTask;
                if (task != null) {
                    task.cancel(false);
                }
                loadTask = null;
                measuredWidth = measuredHeight = 0;
                return;
            }
            if (!async) {
                // On the synchronous path the measured width is the layout's own width, which can
                // be narrower than the spec for single-line text.
                layout = createLayout(widthMeasureSpec, heightMeasureSpec);
                measuredWidth = layout.getWidth();
                measuredHeight = heightMeasureSpec;
                return;
            }
            // On the asynchronous path the requested size is reported at once, because the layout
            // doesn't exist yet.
            measuredWidth = widthMeasureSpec;
            measuredHeight = heightMeasureSpec;
            layout = null;
            LayoutTask task = loadTask;
            if (task != null) {
                task.cancel(false);
            }
            loadTask = null;
            // The old task is cancelled without interruption, so it may still finish, but it writes
            // its layout and clears loadTask only if it is still the current task.
            loadTask = new LayoutTask(widthMeasureSpec, heightMeasureSpec);
            // If the task could not be started, the layout is built inline and the latch is
            // released so that anything awaiting it is let go.
            if (!TaskRunner.execute(loadTask, new Void[0])) {
                layout = createLayout(widthMeasureSpec, heightMeasureSpec);
                loadTask.latch.countDown();
                loadTask = null;
            }
        }

        @Override
        public void draw(int x, int y, Canvas canvas, int[] drawableState) {
            // Reading the volatile field once means a concurrent publish can't swap the layout
            // mid-draw.
            SizedLayout layout = this.layout;
            if (layout != null) {
                // Every createLayout shown returns a LayoutWrapper, and this cast relies on that.
                LayoutWrapper wrapper = (LayoutWrapper) layout;
                int save = canvas.save();
                canvas.translate((float) x, (float) y);
                // The color for the current drawable state is applied on each draw.
                wrapper.style.applyColor(wrapper.layout.getPaint(), drawableState);
                wrapper.layout.draw(canvas);
                canvas.restoreToCount(save);
            }
        }

        public abstract SizedLayout createLayout(int width, int height);

        @Override
        public void prepare() {
            LayoutTask task = loadTask;
            if (task != null) {
                try {
                    // Blocks the caller until the current build finishes. An interrupt returns
                    // early, possibly before any layout exists.
                    task.latch.await();
                } catch (InterruptedException ignore) {
                }
            }
        }

        @Override
        public LineMetrics getLineMetrics() {
            SizedLayout layout = this.layout;
            // Until a layout is published, the label reports zero lines.
            return layout == null ? emptyLines : layout;
        }

        public class LayoutTask extends AsyncTask<Void, Void, Void> {
            /**
             * Counted down once the build finishes, whether or not its result was published.
             */
            public final CountDownLatch latch = new CountDownLatch(1);
            public final int reqWidth;
            public final int reqHeight;

            public LayoutTask(int reqWidth, int reqHeight) {
                this.reqWidth = reqWidth;
                this.reqHeight = reqHeight;
                // Sets the lazy paint on the constructing thread before the background build reads
                // it.
                getTextPaint();
            }

            @Override
            public Void doInBackground(Void... voids) {
                SizedLayout result = createLayout(reqWidth, reqHeight);
                // Only the current task publishes its layout and clears loadTask. A cancelled older
                // task that finishes late must not wipe out its replacement.
                if (loadTask == this) {
                    layout = result;
                    loadTask = null;
                }
                latch.countDown();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Runs on the main thread after a completed build and redraws with the new layout.
                // AsyncTask skips this call for cancelled tasks.
                invalidate();
            }
        }
    }

    public static class LayoutWrapper implements SizedLayout {
        public final Layout layout;
        public final TextStyle style;

        public LayoutWrapper(Layout layout, TextStyle style) {
            this.layout = layout;
            this.style = style;
        }

        public static LayoutWrapper create(StaticLayout layout, TextStyle style) {
            // This factory always returns the width-caching subclass.
            return new CachedWidthLayout(layout, style);
        }

        @Override
        public int getLineCount() {
            return layout.getLineCount();
        }

        @Override
        public int getBaseline(int line) {
            return layout.getLineBaseline(line);
        }

        @Override
        public int getWidth() {
            return layout.getWidth();
        }
    }

    public static class CachedWidthLayout extends LayoutWrapper {
        public int cachedWidth;

        public CachedWidthLayout(StaticLayout staticLayout, TextStyle style) {
            super(staticLayout, style);
            this.cachedWidth = -1;
        }

        @Override
        public int getWidth() {
            // cachedWidth is -1 until first asked. A single line reports its real width rounded up
            // instead of the layout width, so a 120.3px line in a 200px layout reports 121.
            // Multi-line layouts report the full layout width.
            if (this.cachedWidth < 0) {
                if (this.layout.getLineCount() > 1) {
                    this.cachedWidth = this.layout.getWidth();
                } else {
                    this.cachedWidth = (int) Math.ceil((double) this.layout.getLineWidth(0));
                }
            }
            return this.cachedWidth;
        }
    }

    public static class BoringLabel extends AsyncLabel {
        public final BoringLayout.Metrics metrics;

        public BoringLabel(Context context, String text, TextStyle style, BoringLayout.Metrics metrics, boolean async) {
            super(context, text, style, async);
            this.metrics = metrics;
        }

        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            // A width spec of -1 takes the text's natural width; any other spec gives the smaller
            // of the two, so natural 150 and spec 100 gives 100. The height spec is always
            // replaced by lineHeight.
            int width = widthMeasureSpec == -1 ? metrics.width : Math.min(metrics.width, widthMeasureSpec);
            super.measure(width, lineHeight);
        }

        @Override
        public SizedLayout createLayout(int width, int height) {
            // The text is ellipsized at the end to fit width.
            BoringLayout boringLayout = BoringLayout.make(text, getTextPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    this.style.lineSpacing, metrics, true,
                    TextUtils.TruncateAt.END, width);
            TextStyle style = this.style;
            return new LayoutWrapper(boringLayout, style);
        }
    }

    public static class EllipsizedLabel extends AsyncLabel {
        public final int maxLines;

        public EllipsizedLabel(Context context, String text, TextStyle style, int maxLines, boolean async) {
            super(context, text, style, async);
            this.maxLines = maxLines;
        }

        @Override
        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxLines == 1 && widthMeasureSpec == -1) {
                // For a single unbounded line, the width becomes the text's desired width rounded
                // up, so the layout is exactly wide enough.
                widthMeasureSpec = (int) Math.ceil((double) Layout.getDesiredWidth(text, getTextPaint()));
            }
            super.measure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public SizedLayout createLayout(int width, int height) {
            String text = this.text;
            TextPaint textPaint = getTextPaint();
            TextStyle style = this.style;
            int maxLines = this.maxLines;
            TextLayoutBuilder builder = TextLayoutBuilder.obtain(text, 0, text.length(), textPaint, width);
            builder.alignment = Layout.Alignment.ALIGN_NORMAL;
            builder.lineSpacingExtra = style.lineSpacing;
            builder.lineSpacingMultiplier = 1.0F;
            // No font padding is added, and text past maxLines is ellipsized at the end.
            builder.setIncludePad(false);
            builder.ellipsize = TextUtils.TruncateAt.END;
            builder.maxLines = maxLines;
            StaticLayout staticLayout = builder.build();
            // A null result from the limited build falls through to the retry below.
            if (staticLayout != null) {
                return LayoutWrapper.create(staticLayout, style);
            }
            // Build again without the line limit
            TextLayoutBuilder fallback = TextLayoutBuilder.obtain(text, 0, text.length(), textPaint, width);
            fallback.alignment = Layout.Alignment.ALIGN_NORMAL;
            fallback.lineSpacingExtra = style.lineSpacing;
            fallback.lineSpacingMultiplier = 1.0F;
            fallback.setIncludePad(false);
            fallback.ellipsize = TextUtils.TruncateAt.END;
            return LayoutWrapper.create(fallback.build(), style);
        }
    }
}
