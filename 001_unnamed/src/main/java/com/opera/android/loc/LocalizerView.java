package com.opera.android.loc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The root of the localizer_view layout: inflating it lets LocalizerViewFactory build and
 * localize the view it was asked for.
 */
public class LocalizerView extends View {
    public LocalizerView(Context context) {
        super(context);
    }

    public LocalizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
