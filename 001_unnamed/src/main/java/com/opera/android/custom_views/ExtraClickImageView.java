/*
 * Image view that calls an extra click listener whenever a click is performed, before the normal
 * click handling.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ExtraClickView;

public class ExtraClickImageView extends AsyncImageView implements ExtraClickView {

    public View.OnClickListener clickListener;

    public ExtraClickImageView(Context context) {
        super(context);
    }

    public ExtraClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setExtraClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean performClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return super.performClick();
    }
}
