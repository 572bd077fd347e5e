/*
 * Adds tick marks to a SeekBar on top of ProgressBarHelper. loadStyledDrawables reads the thumb,
 * the tick drawable and the tick tint from the AppCompatSeekBar style attributes. setTickMark
 * attaches the drawable to the bar, and applyTickMarkTint wraps it with the tint. drawTickMarks
 * paints one mark at each step of the bar's range. The has-flags record whether a style actually
 * set a tint list or mode, and tint is applied only in that case.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;

import java.lang.reflect.Method;

/**
 * Adds tick mark drawing and tinting to a {@link SeekBar}.
 */
public class SeekBarTickHelper extends ProgressBarHelper {
    /**
     * Shared by all instances: the setLayoutDirection method found by reflection, and a flag
     * showing that the lookup was tried. Together they keep the lookup to a single attempt.
     */
    public static Method setLayoutDirectionMethod;
    public static boolean setLayoutDirectionMethodFetched;

    public Drawable tickMark;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    public boolean hasTickMarkTintList = false;
    public boolean hasTickMarkTintMode = false;

    public final SeekBar seekBar;

    public SeekBarTickHelper(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public void loadStyledDrawables(AttributeSet attrs, int defStyleAttr) {
        super.loadStyledDrawables(attrs, defStyleAttr);

        TypedArrayWrapper a = TypedArrayWrapper.obtain(seekBar.getContext(),
                attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);

        final Drawable thumb = a.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }

        // setTickMark runs before the tint attributes are read, so at this point it can only apply
        // tint that was already set.
        Drawable tickMark = a.getDrawable(R.styleable.AppCompatSeekBar_tickMark);
        setTickMark(tickMark);

        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            tickMarkTintMode = ProviderUtils.parseTintMode(a.getInt(
                    R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTickMarkTintMode = true;
        }

        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTintList = true;
        }

        // The array is recycled before applyTickMarkTint, which only uses values already copied
        // into fields.
        a.typedArray.recycle();

        // Applies tint again because the tint attributes were read after setTickMark installed the
        // drawable.
        applyTickMarkTint();
    }

    /**
     * Set the drawable used for the tick marks.
     *
     * @param tickMark may be null to remove the tick marks.
     */
    private void setTickMark(Drawable tickMark) {
        // Clears the old drawable's callback so it no longer asks this bar to redraw.
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }

        this.tickMark = tickMark;

        if (tickMark != null) {
            // With the bar set as callback, invalidation and state requests from the drawable
            // reach the SeekBar.
            tickMark.setCallback(seekBar);

            int layoutDir = ViewCompat.getLayoutDirection(seekBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tickMark.setLayoutDirection(layoutDir);
            } else {
                // Older platforms hide setLayoutDirection, so it is looked up once and called reflectively.
                if (!setLayoutDirectionMethodFetched) {
                    try {
                        setLayoutDirectionMethod =
                                Drawable.class.getDeclaredMethod("setLayoutDirection", int.class);
                        setLayoutDirectionMethod.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                    }
                    setLayoutDirectionMethodFetched = true;
                }
                Method method = setLayoutDirectionMethod;
                if (method != null) {
                    try {
                        method.invoke(tickMark, layoutDir);
                    } catch (Exception e) {
                        // Any failure of the reflective call drops the cached method. Because the
                        // fetched flag stays true, later tick marks skip setting the layout
                        // direction.
                        setLayoutDirectionMethod = null;
                    }
                }
            }

            // Copies the bar's current pressed, focused and similar state so a stateful drawable
            // starts in the right state.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }

            applyTickMarkTint();
        }

        // Refresh to draw the tick marks.
        seekBar.invalidate();
    }

    public final void applyTickMarkTint() {
        if (tickMark != null && (hasTickMarkTintList || hasTickMarkTintMode)) {
            // mutate comes before wrapping so that tint changes do not affect other drawables
            // sharing the same constant state. The field is reassigned because the wrapper can be
            // a different object.
            tickMark = DrawableCompat.wrap(tickMark.mutate());
            if (hasTickMarkTintList) {
                DrawableCompat.setTintList(tickMark, tickMarkTintList);
            }

            if (hasTickMarkTintMode) {
                DrawableCompat.setTintMode(tickMark, tickMarkTintMode);
            }

            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    /**
     * Draws the tick marks.
     *
     * @param canvas the canvas where the tick marks should be drawn.
     */
    public void drawTickMarks(Canvas canvas) {
        if (tickMark == null) {
            return;
        }

        final int count = seekBar.getMax();

        // Marks are drawn at every step from 0 to max inclusive, so max + 1 marks. A max of 0 or 1
        // draws nothing.
        if (count > 1) {
            final int w = tickMark.getIntrinsicWidth();
            final int h = tickMark.getIntrinsicHeight();

            // An intrinsic size of -1 (no size) falls back to a half-size of 1, which gives a
            // 2-pixel box centred on the origin.
            final int halfW = w >= 0 ? w / 2 : 1;
            final int halfH = h >= 0 ? h / 2 : 1;

            tickMark.setBounds(-halfW, -halfH, halfW, halfH);

            // Example: width 220, padding 10 on each side and max 4 give spacing 200 / 4 = 50.
            // Marks then fall at 0, 50, 100, 150 and 200 pixels right of the left padding.
            final float spacing = (seekBar.getWidth() -
                    seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / ((float) count);

            final int saveCount = canvas.save();
            // Moves the origin to the left padding at half the view's height, so each mark is
            // drawn centred on that point.
            canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);

            // Draw from first element to each element
            for (int i = 0; i <= count; i++) {
                tickMark.draw(canvas);
                canvas.translate(spacing, 0);
            }

            // Undoes the translations so later drawing on this canvas is not shifted.
            canvas.restoreToCount(saveCount);
        }
    }
}
