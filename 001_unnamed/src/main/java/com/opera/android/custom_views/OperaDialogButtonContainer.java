/*
 * Each measure pass decides between a right-aligned row and a full-width vertical stack, storing
 * the choice in stacked and contentWidth; onLayout reads both, so layout depends on the measure
 * pass that precedes it. The layout helper resolves a direction before both passes, and a vertical
 * result reverses the order in which children are placed. When the host is told the direction
 * changed, the style helper is re-applied and a new layout is requested.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.DialogButtonLayout;
import unnamed.DialogStyle;

/**
 * The button container for a dialog. The buttons are vertically centered in
 * this container, and laid out horizontally, aligned to the right, if they
 * have enough room. Otherwise the buttons are stacked vertically, filling
 * the width of the container.
 */
public class OperaDialogButtonContainer extends ViewGroup implements DialogButtonLayout.DialogButtonLayoutHost {
	/**
	 * Created in the constructor; resolve() must run before resolvedDirection is read, and
	 * attach() runs once the view is attached to a window.
	 */
	public DialogButtonLayout layoutHelper;
	public DialogStyle styleHelper;

	// True if the buttons are currently laid out vertically.
	public boolean stacked;
	// Current width used by the buttons.
	public int contentWidth;

	public OperaDialogButtonContainer(Context context) {
		this(context, null);
	}

	public OperaDialogButtonContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OperaDialogButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		layoutHelper = new DialogButtonLayout(context, this, attrs);
		styleHelper = DialogStyle.fromAttributes(context, attrs);
	}

	
	/**
	 * Only TextView children are changed; any other child type is skipped.
	 */
	public final void setChildrenGravity(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof TextView)
				((TextView) child).setGravity(gravity);
		}
	}

	@Override
	public void onDirectionChanged(boolean hasMeasuredSize) {
		// The style helper is null-checked before it is re-applied, and requestLayout then
		// measures and places the buttons again under the new direction.
		if (styleHelper != null)
			styleHelper.apply(this);

		requestLayout();
		DeviceUtils.releaseViews(this);
	}

	@Override
	public DialogButtonLayout getDialogButtonLayout() {
		return layoutHelper;
	}

	@Override
	public DialogButtonLayout.DialogButtonLayoutHost getParentHost() {
		return DeviceUtils.findParentHost(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		layoutHelper.attach();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutHelper.resolve();
		boolean backward = layoutHelper.resolvedDirection == LinearLayout.VERTICAL;
		// When reversed, children are walked last to first and placed from the left padding; a
		// stack is always reversed, so the last child ends up on top.
		final boolean reversed = stacked || backward;
		final Resources res = getResources();
		// The row height excludes vertical padding and is used only to center each child
		// vertically in row mode.
		final int height = res.getDimensionPixelSize(R.dimen.dialog_button_container_height)
				- getPaddingTop() - getPaddingBottom();
		final int stackedHeight = res.getDimensionPixelSize(
				R.dimen.dialog_button_container_stack_height);
		final int margin = res.getDimensionPixelSize(R.dimen.opera_dialog_button_spacing);

		// In row mode the block is right-aligned: width 600, right padding 16 and contentWidth 300
		// give a start x of 284.
		int dx = !reversed ? getWidth() - getPaddingRight() - contentWidth : getPaddingLeft();
		int dy = getPaddingTop();

		for (int idx = 0; idx < getChildCount(); idx++) {
			View child = getChildAt(!reversed ? idx : getChildCount() - 1 - idx);
			if (child.getVisibility() == View.GONE) continue;
			// Stacked children sit at dy, which advances by stackedHeight per visible child; row
			// children are centered, so a 40 px button in a 48 px row gets top = 4 + dy.
			int top = (stacked? 0 : (height - child.getMeasuredHeight()) / 2) + dy;
			child.layout(dx, top, dx + child.getMeasuredWidth(),
					top + child.getMeasuredHeight());
			if (stacked) dy += stackedHeight;
			else dx += child.getMeasuredWidth() + margin;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Visible children are counted up front; the count sets the collapsed case below and the
		// total height of a stack.
		int numVisibleChildren = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != View.GONE) ++numVisibleChildren;
		}

		Resources res = getResources();
		if (numVisibleChildren == 0) {
			// Keep this thing visible but short when no buttons are present.
			setMeasuredDimension(1, res.getDimensionPixelSize(
					R.dimen.dialog_button_container_collapsed_height));
			return;
		}

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		layoutHelper.resolve();
		boolean backward = layoutHelper.resolvedDirection == LinearLayout.VERTICAL;

		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int margin = res.getDimensionPixelSize(R.dimen.opera_dialog_button_spacing);
		availableWidth -= getPaddingLeft() + getPaddingRight();
		// Half of the full spec width after three margins, with padding not subtracted: width 600
		// and margin 8 give (600 - 24) / 2 = 288, and any wider button forces stacking.
		int maxChildWidth = (MeasureSpec.getSize(widthMeasureSpec) - margin * 3) / 2;

		// Reset on every pass so an earlier stacked result does not persist.
		stacked = false;
		contentWidth = 0;
		for (int idx = 0; idx < getChildCount(); idx++) {
			View child = getChildAt(idx);
			if (child.getVisibility() == View.GONE) continue;
			if (child.getMeasuredWidth() > maxChildWidth) {
				stacked = true;
				break;
			}
			// Spacing goes between buttons, not before the first one.
			if (contentWidth != 0) contentWidth += margin;
			contentWidth += child.getMeasuredWidth();
		}

		// Stacking is chosen either because one button was too wide or because the row, including
		// margins, does not fit. With 568 px available and a margin of 8, three 180 px buttons
		// need 556 and fit; a fourth would not.
		if (stacked || contentWidth > availableWidth) {
			stacked = true;
			contentWidth = availableWidth;

			int stackedHeight =
					res.getDimensionPixelSize(R.dimen.dialog_button_container_stack_height);
			// Each stacked button's text aligns to the left when the direction is backward and to
			// the right otherwise.
			setChildrenGravity((backward? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);

			for (int idx = 0; idx < getChildCount(); idx++) {
				View child = getChildAt(idx);
				if (child.getVisibility() == View.GONE) continue;
				// Overrides the earlier measureChildren result so each stacked button spans the
				// whole available width at exactly the stack height.
				child.measure(
						MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(stackedHeight, MeasureSpec.EXACTLY));
			}

			// For example, three visible buttons at 48 px each with 8 px top and bottom padding
			// measure 160.
			int measuredHeight = getPaddingTop() + stackedHeight * numVisibleChildren
					+ getPaddingBottom();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
		} else {
			// Row height is a fixed resource that includes padding, which onLayout subtracts;
			// heightMeasureSpec is ignored, and children keep their measureChildren sizes.
			int measuredHeight =
					res.getDimensionPixelSize(R.dimen.dialog_button_container_height);
			setChildrenGravity(Gravity.CENTER);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
		}
	}
}
