/*
 * Text label for a news category whose color follows its selected state: the toolbar highlight
 * color when selected, the secondary theme text color otherwise. Every constructor, every theme
 * change and every real change of the selected state reapplies the color.
 */
package com.opera.android.startpage.layout.toolbar;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;


public class NewsCategoryView extends StylingTextView {

	public NewsCategoryView(Context context) {
		super(context);
		updateTextColor();
	}

	public NewsCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateTextColor();
	}

	public NewsCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateTextColor();
	}

	@Override
	public void onThemeChanged() {
		refreshDrawableState();
		updateTextColor();
	}

	public final void updateTextColor() {
		if(isSelected()) {
			setTextColor(OperaThemeManager.colorNewsFeedToolbarHighlight);
		} else {
			setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_secondary));
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Setting the current state again returns early, so there is no redraw and no color
		// update.
		if (selected == isSelected()) {
			return;
		}
		invalidate();
		super.setSelected(selected);
		updateTextColor();
	}
}
