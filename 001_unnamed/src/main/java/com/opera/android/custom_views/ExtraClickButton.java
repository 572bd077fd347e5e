/*
 * A button that calls one extra listener, set through ClickTarget's setClickListener, ahead of its
 * regular click handling.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ClickTarget;

/**
 * Like a StylingButton, but allows for one extra onClick listener.
 */
public class ExtraClickButton extends StylingButton implements ClickTarget{

    public ExtraClickButton(Context context) {
        super(context);
    }

    public ExtraClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraClickButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each setClickListener call replaces this listener, and null turns the extra call off.
     */
    public OnClickListener clickListener;

    @Override
    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * The extra listener runs before super.performClick dispatches the normal OnClickListener. The
     * returned flag comes from super alone.
     */
    @Override
    public boolean performClick() {
        if(clickListener != null){
            clickListener.onClick(this);
        }
        return super.performClick();
    }
}
