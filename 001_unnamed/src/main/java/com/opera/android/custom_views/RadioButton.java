/*
 * Shows a checkable text view whose start or end slot holds a circle drawn by the inner
 * RadioDrawable. The checked field holds the state. setChecked updates it, refreshes the drawable
 * state (which adds state_checked and makes the circle redraw through drawableStateChanged),
 * notifies the listener, and then walks the RadioButton views under the same parent. Clicks only
 * ever check a button, through performClick and toggle; unchecking comes from setChecked(false). A
 * theme change only refreshes state and redraws, because the circle reads its colour at draw time.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.RadioGroupUncheck;
import unnamed.AppViewUtils;

/**
 * A radio button.
 *
 * Checking it notifies the other radio buttons under the same parent.
 */
public class RadioButton extends StylingTextView
        implements Checkable, OperaThemeManager.ThemeListener {

    /**
     * Change listener that can be registered with a RadioButton.
     */
    public interface OnCheckedChangeListener {
        /**
         * Called when checked state has changed.
         *
         * @param view Radio button that changes its state
         */
        public void onCheckedChanged(RadioButton view);
    }

    /**
     * Extra drawable state merged in while checked, so state lists and selectors can react to the
     * checked flag.
     */
    public static final int[] CHECKED_STATE = { android.R.attr.state_checked };
    public OnCheckedChangeListener listener;
    /**
     * Created in a field initializer, which runs after the superclass constructor, so getContext()
     * is already set here.
     */
    public RadioDrawable radioDrawable = new RadioDrawable(getContext(), null);
    /**
     * Read by the accessibility callbacks and the drawable; change it only through setChecked so
     * the listener, the drawable state and the sibling buttons stay in step.
     */
    public boolean checked;

    public RadioButton(final Context context) {
        this(context, null);
    }

    public RadioButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButton(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);
        setFocusable(true);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RadioButton);
        // Index 0 of the RadioButton styleable gives the initial checked state; at this point no
        // listener is set and there is no parent yet, so only the drawable state changes.
        setChecked(a.getBoolean(0, false));
        final boolean position = a.getBoolean(R.styleable.RadioButton_radioButton_position, false);
        a.recycle();

        // When the position attribute is true the circle is passed as the second argument of
        // setStartEndDrawables, otherwise as the first.
        setStartEndDrawables(position ? null : radioDrawable, position ? radioDrawable : null);
    }

    @Override
    public void onThemeChanged() {
        refreshDrawableState();
        invalidate();
    }

    /**
     * Register a listener to be invoked when the checked state has changed.
     *
     * @param l OnCheckedChangeListener to register
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener l) {
        listener = l;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The circle keeps no state of its own, so it has to be told to redraw whenever the
        // checked or enabled state changes.
        radioDrawable.invalidateSelf();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        if (isChecked()) {
            // Reserves room for CHECKED_STATE before merging it, because mergeDrawableStates
            // writes into free slots of the array it is given.
            final int[] drawableState =
                    super.onCreateDrawableState(extraSpace + CHECKED_STATE.length);
            mergeDrawableStates(drawableState, CHECKED_STATE);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(checked);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setChecked(checked);
    }

    @Override
    public boolean performClick() {
        // Toggling runs before super.performClick, so an OnClickListener already sees the new
        // state. Since toggle only checks, clicking a checked button leaves it checked and fires
        // no change.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    /**
     * <p>Sets the checked state of the radio button.</p>
     *
     * @param checked true to check the radio button
     *
     * @see #toggle()
     * @see #isChecked()
     * @see OnCheckedChangeListener
     */
    public void setChecked(final boolean checked) {
        // An unchanged value returns at once, so the listener and the parent walk run only on a
        // real change.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();

        // The listener is called before any other button is visited, and it is called for
        // unchecking as well as checking.
        if (listener != null) {
            listener.onCheckedChanged(this);
        }

        // Only checking touches the siblings: AppViewUtils.forEachViewOfType visits RadioButton
        // views from the parent with a RadioGroupUncheck built from this button. Nothing happens
        // while the button has no parent.
        if (checked && getParent() != null) {
            AppViewUtils.forEachViewOfType((View)getParent(), RadioButton.class,
                    new RadioGroupUncheck(this, this));
        }
    }

    /**
     * <p>Checks the radio button if it is not checked yet.</p>
     *
     * @see #isChecked()
     * @see #setChecked(boolean)
     * @see OnCheckedChangeListener
     */
    public void toggle() {
        if (!isChecked()) {
            setChecked(true);
        }
    }

    /**
     * Draws the radio circle; as an inner class it reads the owning button's isChecked, isEnabled
     * and getContext on every draw.
     */
    public class RadioDrawable extends Drawable {
        public final Paint paint;
        public final RectF bounds;
        public final float strokeWidth;
        public final int size;
        public final int inset;

        public RadioDrawable(final Context context,
                final RadioGroupUncheck uncheck) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bounds = new RectF();
            strokeWidth = context.getResources()
                    .getDimension(R.dimen.checkbox_stroke_width);
            size = context.getResources()
                    .getDimensionPixelSize(R.dimen.checkbox_size);
            // Half the stroke, truncated to int, so a stroke centred on the bounds edge is not
            // clipped; for example, a 3 px stroke gives an inset of 1.
            inset = (int) (strokeWidth / 2);
        }

        /**
         * Centres a circle whose radius is half the rect width at left plus half the width, using
         * the paint exactly as draw last set it.
         */
        public final void drawCircle(final Canvas canvas, final RectF bounds) {
            final float cx = bounds.width() / 2;
            final float cy = bounds.width() / 2;
            canvas.drawCircle(bounds.left + cx, bounds.top + cy, cx, paint);
        }

        @Override
        public void draw(final Canvas canvas) {
            // The colour is fetched from the theme manager on every draw, using the checked and
            // enabled flags, which is why onThemeChanged only needs to invalidate.
            paint.setColor(OperaThemeManager.getOverlayColor(getContext(),
                    isChecked(), isEnabled()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // outer circle
            bounds.set(getBounds());
            // Shrinks the copied bounds so the outer ring lies inside getBounds; the same RectF is
            // shrunk further for the dot.
            bounds.inset(inset, inset);
            drawCircle(canvas, bounds);

            // inner dot when checked
            if (isChecked()) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The dot sits 2.5 strokes inside the ring on each side; with a 2 px stroke the
                // rect loses 5 px per side, and FILL_AND_STROKE then grows the dot back by half a
                // stroke.
                bounds.inset(strokeWidth * 2.5f, strokeWidth * 2.5f);
                drawCircle(canvas, bounds);
            }
        }

        @Override
        public void setAlpha(final int alpha) {
            // Not supported.
        }

        @Override
        public void setColorFilter(final ColorFilter colorFilter) {
            // Not supported.
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicHeight() {
            // Adds the inset on both sides to the checkbox_size dimension; for example, a size of
            // 20 px with an inset of 1 gives 22 px, the same as the intrinsic width.
            return size + inset * 2;
        }

        @Override
        public int getIntrinsicWidth() {
            return size + inset * 2;
        }
    }
}
