/*
 * A suggestion row that ignores typed text and shows the base suggestion string wrapped in the
 * search_for_suggestion format.
 */
package com.opera.android.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.mini.nativc.R;

public class SearchForUrlSuggestionView extends SuggestionView implements View.OnClickListener {

    public SearchForUrlSuggestionView(Context context) {
        super(context);
    }

    public SearchForUrlSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchForUrlSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDisplayText(CharSequence text) {
        //noop
    }

    @Override
    public String getSuggestionString() {
        // The base string first goes through formatWithQuery, so any query set is included before
        // this outer format. updateText then displays the result.
        return getResources().getString(R.string.search_for_suggestion,
                super.getSuggestionString());

    }
}
