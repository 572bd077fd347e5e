/*
 * Text view that calls an extra click listener on each performed click and can limit touches to
 * the drawn text. With touchAnywhere off, onTouchEvent finds the line under the finger and rejects
 * a touch that falls beside that line's text, so only presses on the glyphs reach normal click
 * handling.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ExtraClickView;

public class ExtraClickTextView extends StylingTextView implements ExtraClickView {

    public View.OnClickListener clickListener;


    /**
     * Default true leaves touch handling unchanged; false turns on the per-line hit test in
     * onTouchEvent.
     */
    public boolean touchAnywhere = true;

    public ExtraClickTextView(Context context) {
        super(context);
    }

    public ExtraClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setExtraClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTouchAnywhere(boolean touchAnywhere) {
        this.touchAnywhere = touchAnywhere;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (touchAnywhere) {
            return super.onTouchEvent(event);
        }

        int totalLines = getLineCount();
        // Empty text rejects every touch, so no click can fire.
        if (totalLines < 1) {
            return false;
        }
        Layout layout = getLayout();
        // No layout yet (not measured) also rejects the touch.
        if (layout == null) {
            return false;
        }

        // Touches above the first line or below the last line's bottom leave hitLine at -1 and go
        // to the normal handling unchecked.
        int hitLine = -1;
        float touchY = event.getY();
        if (touchY < layout.getLineTop(0)) {
            hitLine = -1;
        } else {
            // Takes the first line whose bottom is at or below the touch.
            for (int i=0; i< totalLines; i++) {
                if (touchY <= layout.getLineBottom(i)) {
                    hitLine = i;
                    break;
                }
            }
        }

        // Only touches over the text of the hit line are accepted
        if (hitLine >= 0) {
            float touchX = event.getX();
            // When getMode() is true the accepted span is measured back from the inner right edge:
            // width 300, right padding 10 and line width 100 accept x from 190 to 290.
            if (getMode()) {
                if (touchX < getRight() - getLeft() - getPaddingRight() - layout.getLineWidth(hitLine)
                        || touchX > (getRight() - getLeft() - getPaddingRight())) {
                    return false;
                }
            } else {
                // Otherwise it starts at the left padding: left padding 10 and line width 100
                // accept x from 10 to 110.
                if (touchX > layout.getLineWidth(hitLine) + getPaddingLeft()
                        || touchX < getPaddingLeft()) {
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return super.performClick();
    }
}
