package com.opera.android.dragndrop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import androidx.core.content.ContextCompat;
import unnamed.DragAreaTarget;
import unnamed.GlyphDrawables;

/**
 * A button that can be dragged-to. An instance of this class represents one drag area that the user can drop objects to.
 */
public class DragAreaDropButton extends LayoutDirectionFrameLayout {
	
	public enum Visibility {
		HIDDEN,
		SHOWN,
		HOVERED,
	}
	
	/**
	 * Starts HIDDEN, so the first setState(HIDDEN) skips updateViews and the view keeps its
	 * inflated visibility.
	 */
	public Visibility state = Visibility.HIDDEN;
	public boolean labelShown;
	public DragAreaTarget dropType = DragAreaTarget.TRASH_CAN;
	public StylingTextView textView;
	public int hoveredTextColor;
	
	public DragAreaDropButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors();
	}
	public DragAreaDropButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}
	public DragAreaDropButton(Context context) {
		super(context);
		initColors();
	}
	
	/**
	 * Sets the current UI state of this drop button
	 * @param	state	The button state.
	 */
	public void setState(Visibility state) {
		if( this.state != state ) {
			this.state = state;
			updateViews();
		}
	}
	
	/**
	 * textView must be set by onFinishInflate before this runs, or it throws a
	 * NullPointerException.
	 */
	public final void updateViews() {
		Drawable drawable = null;
		int visibilityState;
		
		switch( state ) {
			case HIDDEN :
				// Stops a running animation, which could otherwise change the view after it is set
				// to GONE.
				clearAnimation();
				visibilityState = View.GONE;
				break;
				
			case SHOWN:
				visibilityState = View.VISIBLE;				
				textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.theme_text_primary));
				
				drawable = GlyphDrawables.loadDrawable(getContext(), dropType.normalGlyphRes);
				
				break;
				
			case HOVERED:
				visibilityState = View.VISIBLE;
				textView.setTextColor(hoveredTextColor);
				drawable = GlyphDrawables.loadDrawable(getContext(), dropType.hoverGlyphRes);
				
				
				break;
				
			// Unreachable with the three current states; a new state would show without a glyph or
			// color change.
			default:
				visibilityState = View.VISIBLE;
				break;
		}
		
		setVisibility(visibilityState);
		textView.setStartEndDrawables(drawable, null);
		// A null text clears the label, leaving only the glyph.
		textView.setText(labelShown ? getResources().getString(dropType.buttonTextRes) : null);
	}
	
	/**
	 * Returns the current button state.
	 * @return	The current button visibility.
	 */
	public Visibility getState() {
		return state;
	}

	/**
	 * Sets whether the drop button shows the text label.
	 * This can be used to limit button size so they fit the screen.
	 * @param	labelShown	if true, the text label will be shown, otherwise it stays hidden.
	 */
	public void setLabelShown(boolean labelShown) {
		if( this.labelShown != labelShown ) {
			this.labelShown = labelShown;
			updateViews();
		}
	}

	/**
	 * Gets the label text view.
	 * This can be used to measure the maximum size needed to show all labels.
	 * @return 	The button's label text view instance.
	 */
	public TextView getTextView() {
		return textView;
	}
	
	/**
	 * Returns the drop type that this button represents.
	 * @return	The button's drop type
	 */
	public DragAreaTarget getDropType() {
		return dropType;
	}
	
	/**
	 * getId() still returns the default in a code-built view, so that button always becomes PEN.
	 */
	public final void initColors() {
		// Any id other than the trash can id maps to PEN.
		dropType = getId() == DragAreaTarget.TRASH_CAN.dragAreaId ? DragAreaTarget.TRASH_CAN : DragAreaTarget.PEN;
		
		hoveredTextColor = ContextCompat.getColor(getContext(), dropType.hoverTextColorRes);
	}

	/**
	 * Called by the UI framework and used to map UI components in the view
	 * description.
	 */
	@Override public void onFinishInflate() {
		super.onFinishInflate();
		textView = (StylingTextView) getChildAt(0);
	}
}
