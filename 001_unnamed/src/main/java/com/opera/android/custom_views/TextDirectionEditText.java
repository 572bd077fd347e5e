/*
 * An EditText that places its start and end icons on the left or right according to the direction
 * reported by an enclosing DialogButtonLayout, adds a dark-theme drawable state, and can draw its
 * own underline. Each constructor reads pixel sizes and the error colour, loads theme underline
 * colours, then reads XML attributes. An underlineColor attribute therefore replaces the theme
 * colours and blocks later theme updates. On attach the view registers with the host layout. Each
 * onDirectionChanged call then swaps the icons and applies the dialog style, gravity and
 * scrolling. Text changes also refresh direction and scrolling.
 */
package com.opera.android.custom_views;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;
import unnamed.TextGravityHelper;
import unnamed.GlyphDrawables;
import unnamed.RoundedDrawHelper;

@SuppressLint("AppCompatCustomView")
public class TextDirectionEditText extends EditText
		implements DialogButtonLayout.DirectionListener, TextGravityHelper.GravityTarget<TextDirectionEditText>,
				OperaThemeManager.ThemeListener {
	/**
	 * Extra drawable state merged in by onCreateDrawableState while OperaThemeManager.isDarkTheme
	 * is set, so state lists can pick dark-theme colours.
	 */
	public static final int [] darkThemeState = new int[] {R.attr.dark_theme};

	public final TextGravityHelper<TextDirectionEditText> directionDelegate =
			new TextGravityHelper<>(this);

	public DialogButtonLayout directionParent;
	/**
	 * Direction the start and end icons were last placed for; onDirectionChanged compares against
	 * it to skip a repeated swap unless forced.
	 */
	public int textDirection = View.LAYOUT_DIRECTION_LTR;
	public Drawable startDrawable;
	public Drawable endDrawable;
	public ColorStateList underlineColors;
	public boolean drawUnderline;
	public DialogStyle directionHelper;
	/**
	 * Set only when the XML underlineColor attribute is present; while true, updateThemeColors
	 * leaves underlineColors alone.
	 */
	public boolean hasCustomColor;
	/**
	 * When true, onDraw paints the underline in errorColor whatever the drawable state.
	 */
	public boolean hasError;
	public final int lineBottomMargin;
	public final int lineHeightNormal;
	public final int lineHeightActive;
	public final int errorColor;

	public TextDirectionEditText(Context context) {
		super(context);
		lineBottomMargin = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_bottom_margin);
		lineHeightNormal = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_height_normal);
		lineHeightActive = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_height_active);
		errorColor = ContextCompat.getColor(getContext(), R.color.edit_text_form_error);
		// Theme colours are loaded before readAttributes, so an XML underlineColor overrides them.
		updateThemeColors();
		readAttributes(context, null);
	}

	public TextDirectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineBottomMargin = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_bottom_margin);
		lineHeightNormal = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_height_normal);
		lineHeightActive = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_height_active);
		errorColor = ContextCompat.getColor(getContext(), R.color.edit_text_form_error);
		updateThemeColors();
		readAttributes(context, attrs);
	}

	public TextDirectionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lineBottomMargin = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_bottom_margin);
		lineHeightNormal = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_height_normal);
		lineHeightActive = getResources().getDimensionPixelSize(
				R.dimen.edit_text_line_height_active);
		errorColor = ContextCompat.getColor(getContext(), R.color.edit_text_form_error);
		updateThemeColors();
		readAttributes(context, attrs);
	}

	@Override
	public int [] onCreateDrawableState(int extraSpace) {
		if (OperaThemeManager.isDarkTheme) {
			// Room is reserved before calling super so mergeDrawableStates has free slots for the
			// dark state; without it the merged state would not fit in the returned array.
			extraSpace += darkThemeState.length;
		}

		int [] drawableState = super.onCreateDrawableState(extraSpace);

		if (OperaThemeManager.isDarkTheme) {
			mergeDrawableStates(drawableState, darkThemeState);
		}

		return drawableState;
	}

	@Override
	public void onThemeChanged() {
		// refreshDrawableState rebuilds the state through onCreateDrawableState, adding or
		// dropping the dark state to match the new theme.
		refreshDrawableState();
		updateThemeColors();
	}

	public final void readAttributes(Context context, AttributeSet attrs) {
		// With no attributes the defaults stay: no underline, gravity mode unchanged, no icons and
		// a null directionHelper.
		if (attrs == null) return;

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DirectionalText);
		directionDelegate.mode = array.getInteger(R.styleable.DirectionalText_textGravityMode, directionDelegate.mode);
		array.recycle();

		array = context.obtainStyledAttributes(attrs, R.styleable.OperaTheme);
		drawUnderline = array.getBoolean(R.styleable.OperaTheme_drawUnderline, drawUnderline);
		array.recycle();

		array = context.obtainStyledAttributes(attrs, R.styleable.LayoutDirection);

		int startIcon = array.getResourceId(R.styleable.LayoutDirection_glyphStart, 0);
		int endIcon = array.getResourceId(R.styleable.LayoutDirection_glyphEnd, 0);
		int topIcon = array.getResourceId(R.styleable.LayoutDirection_glyphTop, 0);
		int bottomIcon = array.getResourceId(R.styleable.LayoutDirection_glyphBottom, 0);

		// Start and end icons are kept aside rather than set here, because onDirectionChanged
		// places them on the left or right depending on direction.
		startDrawable = startIcon != 0 ? GlyphDrawables.loadDrawable(context, startIcon) : null;
		endDrawable = endIcon != 0 ? GlyphDrawables.loadDrawable(context, endIcon) : null;
		Drawable topDrawable = topIcon != 0 ? GlyphDrawables.loadDrawable(context, topIcon) : null;
		Drawable bottomDrawable =
				bottomIcon != 0 ? GlyphDrawables.loadDrawable(context, bottomIcon) : null;

		// Top and bottom icons are set only when at least one exists, so the current compound
		// drawables are otherwise left as they are.
		if (topDrawable != null || bottomDrawable != null) {
			setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, bottomDrawable);
		}

		// setCompoundDrawables in onDirectionChanged uses each drawable's own bounds, so the
		// bounds are taken from the intrinsic size here.
		setDrawableBounds(startDrawable);
		setDrawableBounds(endDrawable);

		array.recycle();

		array = context.obtainStyledAttributes(attrs, R.styleable.TextDirectionEditText);

		if (array.hasValue(R.styleable.TextDirectionEditText_underlineColor)) {
			underlineColors = array.getColorStateList(R.styleable.TextDirectionEditText_underlineColor);
			hasCustomColor = true;
		}

		array.recycle();

		directionHelper = DialogStyle.fromAttributes(context, attrs);
	}

	public final void setDrawableBounds(Drawable drawable) {
		// Only empty bounds are replaced, so a drawable that already has bounds keeps them.
		if (drawable != null && drawable.getBounds().isEmpty()) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	}

	@Override
	public void onDirectionChanged(boolean force) {
		int columns = DeviceUtils.getViewColumns(this);

		if ((startDrawable != null || endDrawable != null)) {
			// Icons are placed again when forced or when the direction changed since the last
			// placement; top and bottom drawables are carried over from the current set.
			if (force || columns != textDirection) {
				columns = DeviceUtils.getViewColumns(this);
				Drawable[] drawables = getCompoundDrawables();
				// In RTL the end icon goes on the left and the start icon on the right; in LTR
				// each keeps its natural side.
				setCompoundDrawables(
						columns == View.LAYOUT_DIRECTION_RTL ? endDrawable : startDrawable,
						drawables[1],
						columns == View.LAYOUT_DIRECTION_RTL ? startDrawable : endDrawable,
						drawables[3]
				);
				textDirection = columns;
			}
		}

		if (directionHelper != null) {
			directionHelper.apply(this);
		}

		refreshDrawableState();
		directionDelegate.applyGravity();
		updateScrolling();
	}

	@Override
	public boolean getMode() {
		// True only while attached under a parent that reports RTL; false when detached.
		return directionParent != null && directionParent.getDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	public void updateScrolling() {
		// Multi-line input is left unchanged.
		if ((getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) return;

		// Horizontal scrolling is turned off only for empty text with right gravity; any text, or
		// any gravity without the right bits, keeps it on.
		boolean rightGravitySet = (getGravity() & Gravity.RIGHT) == Gravity.RIGHT;
		setHorizontallyScrolling(!TextUtils.isEmpty(getText()) || !rightGravitySet);
	}

	public final void updateThemeColors() {
		if (this.hasCustomColor) return;

		this.underlineColors = OperaThemeManager.getEditTextLineColors(getContext());
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		DialogButtonLayout.DialogButtonLayoutHost host = DeviceUtils.findParentHost(this);

		if (host != null) {
			directionParent = host.getDialogButtonLayout();
			directionParent.attach();
			directionParent.listeners.add(this);

			// A dirty layout triggers a forced direction change at once, so icons and gravity
			// match it without waiting for the next notification.
			if (directionParent.dirty) {
				onDirectionChanged(true);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (directionParent != null) {
			// Unregistering and clearing the reference makes getMode report false until the view
			// is attached again.
			directionParent.listeners.remove(this);
			directionParent = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!drawUnderline)
			return;

		boolean active = isFocused() || isPressed();
		// The line is offset by getScrollX because the canvas scrolls with the text; this keeps
		// the underline under the visible area.
		int lineLeftMargin = getScrollX();
		// For example, a 100 px tall view with a 4 px bottom margin puts the line top at 96; when
		// focused with a 2 px active height the line ends at 98.
		int lineTop = getHeight() - lineBottomMargin;
		int lineHeight = active ? lineHeightActive : lineHeightNormal;
		// The error colour wins over the state colour; otherwise the colour comes from the current
		// drawable state, including the dark-theme state.
		int lineColor = hasError ? errorColor : this.underlineColors.getColorForState(getDrawableState(), 0);
		RoundedDrawHelper.fillRect(canvas,
				lineLeftMargin + getPaddingLeft(), lineTop,
				lineLeftMargin + getWidth() - getPaddingRight(), lineTop + lineHeight,
				lineColor);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);

		// Fall back to the hint when there is no text.
		info.setText(TextUtils.isEmpty(getText()) ? getHint() : getText());
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The null check matters because the superclass constructor can set text and call this
		// before directionDelegate is assigned.
		if (directionDelegate != null)
			directionDelegate.refreshDirection();

		updateScrolling();
	}

	@Override
	public void setTextGravity(int gravity) {
		this.setGravity(gravity);
	}
}
