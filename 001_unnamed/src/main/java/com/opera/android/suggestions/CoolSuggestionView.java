/*
 * A suggestion row whose setDisplayText does nothing, so typed text is never highlighted. The row
 * keeps the string that updateText set during bind.
 */
package com.opera.android.suggestions;

import android.content.Context;
import android.util.AttributeSet;

public class CoolSuggestionView extends SuggestionView {
    public CoolSuggestionView(Context context) {
        super(context);
    }

    public CoolSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDisplayText(CharSequence text) {
    }
}
