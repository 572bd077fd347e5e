// Stand-in for the myTarget SDK's AgeRestrictionTextView (not served): a text label with an
// optional (rounded) border.
package com.my.target;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class AgeRestrictionTextView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public AgeRestrictionTextView(Context context) {
        super(context);
        setBackground(background);
    }

    public void setBorder(int width, int color) {
        background.setStroke(width, color);
    }

    public void setRoundedBorder(int width, int color, int radius) {
        background.setStroke(width, color);
        background.setCornerRadius(radius);
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }
}
