package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

/**
 * The root container for dialogs. Limits the dialog width to a maximum and
 * dismisses the dialog when touched outside the card.
 */
public class OperaDialogView extends CardView {
	/** The max width of the dialog. */
	public final int maxWidth = getResources()
			.getDimensionPixelSize(R.dimen.opera_dialog_max_width);

	public UiDialogFragment dialog;

	public OperaDialogView(Context context) {
		super(context);
	}

	public OperaDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperaDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDialog (UiDialogFragment dialog) {
		this.dialog = dialog;
	}

	/**
	 * An EXACTLY width from the parent is taken as is; maxWidth and margins apply only otherwise.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Just exit early if width is explicit.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// don't measure too close to the edges
		int horizontalMargin = Math.max(0, getResources().getDimensionPixelSize(
				R.dimen.opera_dialog_horizontal_margin) - getLeftInset());
		int horizontalMarginRight = Math.max(0, getResources().getDimensionPixelSize(
				R.dimen.opera_dialog_horizontal_margin) - getRightInset());

		// Preferred width is the screen width minus the margins, at most maxWidth.
		Resources resources = getResources();
		// screenWidthDp is converted to pixels so it can be compared with the pixel dimensions.
		int screenWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, resources.getConfiguration().screenWidthDp,
				resources.getDisplayMetrics());
		int preferredWidth = Math.min(maxWidth,
				screenWidth - horizontalMargin - horizontalMarginRight);

		widthMeasureSpec = MeasureSpec.makeMeasureSpec(preferredWidth, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the touch's down event is checked; the dialog reference is cleared so one outside
		// touch dismisses once.
		if(event.getAction() == MotionEvent.ACTION_DOWN && dialog!= null){
			if (isPointOutside((int) event.getX(), (int) event.getY())) {
				// Touched outside the card: dismiss the dialog.
				dialog.onDismiss(dialog);
				dialog = null;
			}
		}
		// Returns false so the touch is never consumed by this view.
		return false;
	}
}
