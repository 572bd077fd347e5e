/*
 * Turns a text view into a checkable toggle whose box is a custom-drawn drawable placed beside the
 * text. The box mode from attributes decides whether a box exists and which side it goes on. A
 * click flips the checked flag, which adds the checked drawable state, notifies the single
 * listener and is reported to accessibility. The box draws a rounded square, filled when checked
 * with a glyph on top, and can be moved to line up with the first line of multi-line text.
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
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.GlyphDrawables;
import unnamed.TextDrawable;

public class CheckBox extends StylingTextView implements Checkable, OperaThemeManager.ThemeListener {
	public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/**
	 * Inner class so draw can read the checkbox's checked and enabled state, layout and box mode
	 * directly.
	 */
	public class CheckDrawable extends Drawable {

		public final RectF bounds = new RectF();
		public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public final TextDrawable checkGlyph;
		public final float strokeWidth;
		public final int inset;

		public final float cornerRadius;
		public final int size;

		public CheckDrawable(Context context) {
			this.checkGlyph = (TextDrawable) GlyphDrawables.loadDrawable(context, R.string.glyph_checkbox_check).mutate();
			strokeWidth = context.getResources().getDimension(R.dimen.checkbox_stroke_width);
			cornerRadius = context.getResources().getDimension(R.dimen.checkbox_corner_radius);
			size = context.getResources().getDimensionPixelSize(R.dimen.checkbox_size);
			// Half the stroke, truncated to whole pixels, keeps the stroke inside the bounds: a
			// 2.5 stroke gives inset 1, so a 20 size box reports 22.
			inset = (int) (strokeWidth / 2f);
		}

		@Override
		public int getIntrinsicHeight() {
			return size + 2 * inset;
		}

		@Override
		public int getIntrinsicWidth() {
			return size + 2 * inset;
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public void draw(Canvas canvas) {
			// Color and fill style are recomputed on every draw, so a state or theme change only
			// needs an invalidate.
			strokePaint.setColor(OperaThemeManager.getOverlayColor(getContext(), isChecked(), isEnabled()));
			strokePaint.setStyle(isChecked() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
			bounds.set(getBounds());
			bounds.inset(inset, inset);
			int state = canvas.save();

			// Align the box with the first line of multi-line text.
			if (boxMode != RIGHT_AT_TOP && getLineCount() > 1) {
				// The first line's bottom without extra line spacing marks where that line's text
				// ends.
				int baseline = getLayout().getLineBottom(0) - Math.round(getLineSpacingExtra());
				// Centers the box in the first line's height.
				int top = (baseline - getIntrinsicHeight()) / 2;
				// Subtracting half of the difference between layout height and box height undoes
				// the vertical centering a side drawable gets against the whole text, leaving the
				// box on the first line plus verticalOffset.
				canvas.translate(0, top + verticalOffset - (getLayout().getHeight() - getIntrinsicHeight()) / 2);
			}

			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
			if (isChecked()) {
				checkGlyph.setColor(OperaThemeManager.colorButtonOnDark);
				// Centers the glyph inside the box; e.g. a 22 px box and 14 px glyph give a shift
				// of 4.
				float dx = (getIntrinsicWidth() - checkGlyph.getIntrinsicWidth()) / 2f;
				float dy = (getIntrinsicHeight() - checkGlyph.getIntrinsicHeight()) / 2f;
				canvas.translate(dx, dy);
				checkGlyph.draw(canvas);
			}

			// Restores both translations so the shift does not leak into later drawing.
			canvas.restoreToCount(state);
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckBox checkBox);
	}

	/**
	 * Box modes read from the boxMode attribute; NO_CHECKBOX leaves checkDrawable null.
	 */
	private static final int NO_CHECKBOX = 3;
	private static final int LEFT_ADJACENT = 1;
	private static final int RIGHT_AT_TOP = 2;

	public OnCheckedChangeListener listener;

	public int boxMode;
	/** additional vertical offset */
	public int verticalOffset;
	public boolean checked;
	public CheckDrawable checkDrawable;

	public CheckBox(Context context) {
		super(context);
		setClickable(true);
		setFocusable(true);
		// Default mode, kept unless the attribute overrides it.
		this.boxMode = RIGHT_AT_TOP;
		readAttributes(context, null);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		this.boxMode = RIGHT_AT_TOP;
		readAttributes(context, attrs);
	}

	public CheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusable(true);
		this.boxMode = RIGHT_AT_TOP;
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.Checkbox);
		boxMode = styleAttrs.getInteger(R.styleable.Checkbox_checkbox_boxMode, boxMode);
		verticalOffset = styleAttrs.getDimensionPixelSize(R.styleable.Checkbox_checkbox_verticalOffset, 0);
		// No listener is set yet, so the initial state never triggers a callback; false matches
		// the field's default and is a no-op.
		setChecked(styleAttrs.getBoolean(2, false));

		styleAttrs.recycle();

		if (boxMode != NO_CHECKBOX) {
			checkDrawable = new CheckDrawable(context);
			// The box goes in the first slot for LEFT_ADJACENT and in the second for RIGHT_AT_TOP.
			setStartEndDrawables(boxMode == LEFT_ADJACENT ? checkDrawable : null, boxMode == RIGHT_AT_TOP ? checkDrawable : null);
		}
	}

	@Override
	public void onThemeChanged() {
		refreshDrawableState();
		if (checkDrawable != null) {
			invalidate();
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// The box reads the checked state when it draws, so it only needs to be invalidated.
		if (checkDrawable != null) {
			checkDrawable.invalidateSelf();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		if (isChecked()) {
			// One extra slot is reserved so the checked state fits into the merged array.
			return TextView.mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), CHECKED_STATE_SET);
		}

		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setChecked(checked);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setChecked(checked);
	}

	@Override
	public boolean performClick() {
		// Toggled before super.performClick so click listeners already see the new state.
		toggle();

		final boolean handled = super.performClick();
		// View.performClick plays the click sound itself only when a click listener handled it, so
		// the sound is played here otherwise.
		if (!handled) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}

		return handled;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value again changes nothing and does not notify the listener.
		if (this.checked != checked) {
			this.checked = checked;
			// Rebuilds the drawable state so CHECKED_STATE_SET is added or dropped and the box
			// redraws.
			refreshDrawableState();
			if (listener != null) {
				listener.onCheckedChanged(this);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
