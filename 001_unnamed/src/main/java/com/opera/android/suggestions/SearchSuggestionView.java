/*
 * A search suggestion row that shows its string combined with the current query and ignores typed
 * text.
 */
package com.opera.android.suggestions;

import android.content.Context;
import android.util.AttributeSet;

public class SearchSuggestionView extends SuggestionView {
    public SearchSuggestionView(Context context) {
        super(context);
    }

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDisplayText(CharSequence text) {
        // No display text for "web search" suggestions.
    }

    @Override
    public void setQuery(CharSequence query) {
        super.setQuery(query);
        // setQuery only stores the query. updateText is needed so the row shows the new query
        // right away.
        updateText();
    }

    @Override
    public String getSuggestionString() {
        // Applies formatWithQuery, which returns the base string unchanged while query is null.
        return formatWithQuery(super.getSuggestionString());
    }
}
