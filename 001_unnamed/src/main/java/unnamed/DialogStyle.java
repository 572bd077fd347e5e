/*
 * Holds start and end padding, margins and alignment read from the LayoutDirection styleable, and
 * applies them to a view in left and right terms. fromAttributes builds the style from XML
 * attributes. apply then places the padding by DeviceUtils.isSingleColumn, and places margins and
 * gravity by the dialog button layout direction, read from a parent host when there is one. A
 * padding field left at the unset marker keeps the view's current padding, while an unset margin
 * counts as zero.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.opera.android.R;

public class DialogStyle {
	// -5000 marks a value that is not set.
	public int startPadding = -5000;
	public int endPadding = -5000;
	public int startMargin = -5000;
	public int endMargin = -5000;
	public boolean startAligned = false;
	public boolean endAligned = false;

	public static DialogStyle create() {
		return new DialogStyle();
	}

	public static DialogStyle fromAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutDirection);
		// When no attribute of this styleable is present, the method returns null rather than a
		// style with every value unset, so callers must check for null.
		if (a.getIndexCount() == 0) {
			a.recycle();
			return null;
		} else {
			DialogStyle style = new DialogStyle();
			// Each getter falls back to the field's current value, the unset marker, when its
			// attribute is missing.
			style.startPadding = a.getLayoutDimension(R.styleable.LayoutDirection_directionPaddingStart, style.startPadding);
			style.endPadding = a.getLayoutDimension(R.styleable.LayoutDirection_directionPaddingEnd, style.endPadding);
			style.startMargin = a.getLayoutDimension(R.styleable.LayoutDirection_directionMarginStart, style.startMargin);
			style.endMargin = a.getLayoutDimension(R.styleable.LayoutDirection_directionMarginEnd, style.endMargin);
			style.startAligned = a.getBoolean(R.styleable.LayoutDirection_directionAlignStart, style.startAligned);
			style.endAligned = a.getBoolean(R.styleable.LayoutDirection_directionAlignEnd, style.endAligned);
			a.recycle();
			return style;
		}
	}

	/**
	 * If either alignment flag is set, the existing gravity is masked first. Then 3 or 5 is ORed
	 * in, with the two swapped when rtl is true. With both flags set the result includes 3 | 5 =
	 * 7.
	 */
	public final int resolveGravity(int gravity, boolean rtl) {
		if (this.startAligned || this.endAligned) {
			// A negative gravity is reset to 0 instead of being masked.
			if (gravity < 0) {
				gravity = 0;
			} else {
				gravity &= -8388616;
			}
		}

		if (this.startAligned) {
			gravity |= rtl ? 5 : 3;
		}
		if (this.endAligned) {
			gravity |= rtl ? 3 : 5;
		}

		return gravity;
	}

	public void apply(View view) {
		// In single-column mode the start padding goes on the right edge and the end padding on
		// the left.
		boolean singleColumn = DeviceUtils.isSingleColumn(view);
		if (this.startPadding != -5000 || this.endPadding != -5000) {
			int left = singleColumn ? this.endPadding : this.startPadding;
			int right = singleColumn ? this.startPadding : this.endPadding;
			// A side still at the marker keeps the view's current padding, so setting only
			// startPadding changes just one edge.
			left = left == -5000 ? view.getPaddingLeft() : left;
			right = right == -5000 ? view.getPaddingRight() : right;
			view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
		}

		DialogButtonLayout.DialogButtonLayoutHost h = DeviceUtils.findParentHost(view);
		// Direction 1 selects the swapped mapping for margins and gravity. Without a host, the
		// direction is resolved from the view's context.
		boolean button = h == null ? DialogButtonLayout.resolveDirection(view.getContext()) == 1
				: h.getDialogButtonLayout().getDirection() == 1;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) lp;
			int gravity = this.resolveGravity(p.gravity, button);
			// applyMargins is the first operand of ||, so it always runs. setLayoutParams is
			// called only when the margins or the gravity actually changed.
			if (this.applyMargins(p, button) || gravity != p.gravity) {
				p.gravity = gravity;
				view.setLayoutParams(p);
			}
		} else if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) lp;
			int gravity = this.resolveGravity(p.gravity, button);
			if (this.applyMargins(p, button) || gravity != p.gravity) {
				p.gravity = gravity;
				view.setLayoutParams(p);
			}
		} else {
			// Other margin params have no gravity field, so only the margins are applied.
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
				if (this.applyMargins(p, button)) {
					view.setLayoutParams(p);
				}
			}
		}

	}

	/**
	 * Returns true if either side changed. An unset side becomes a margin of 0 rather than keeping
	 * its old value. For example, startMargin 16 with endMargin unset and rtl false gives left 16
	 * and right 0, and rtl true gives right 16 and left 0.
	 */
	public final boolean applyMargins(ViewGroup.MarginLayoutParams params, boolean rtl) {
		boolean margins = false;
		if (this.startMargin != -5000 || this.endMargin != -5000) {
			int left = this.startMargin == -5000 ? 0 : this.startMargin;
			int right = this.endMargin == -5000 ? 0 : this.endMargin;
			if (rtl) {
				margins = margins | (params.rightMargin != left || params.leftMargin != right);
				params.rightMargin = left;
				params.leftMargin = right;
			} else {
				margins = margins | (params.leftMargin != left || params.rightMargin != right);
				params.leftMargin = left;
				params.rightMargin = right;
			}
		}

		return margins;
	}
}
