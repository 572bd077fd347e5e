/*
 * A suggestion row for URLs. It shows the suggestion string with user info and web prefix removed,
 * and highlights typed text within it. It also fills a title line, which falls back to the URL's
 * host when the suggestion has no title.
 */
package com.opera.android.suggestions;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.android.autocomplete.Suggestion;
import com.opera.mini.nativc.R;

import unnamed.UrlUtils;

public class URLSuggestionView extends SuggestionView {
    public URLSuggestionView(Context context) {
        super(context);
    }

    public URLSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public URLSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(Suggestion suggestion, Suggestion.SuggestionListener actionListener) {
        // super.bind must run first, because getTitleText reads the suggestion that it stores.
        super.bind(suggestion, actionListener);

        final TextView titleText = (TextView) findViewById(R.id.suggestion_title);
        titleText.setText(getTitleText());
    }

    @Override
    public void setDisplayText(CharSequence text) {
        setTypedText(text);
    }

    @Override
    public String getSuggestionString() {
        // User info is removed first, and the web prefix is stripped from the result.
        return UrlUtils.stripWebPrefix(UrlUtils.stripUserInfo(super.getSuggestionString()));
    }

    @SuppressWarnings("WeakerAccess")
    public String getTitleText() {
        String title = suggestion.getTitle();

        if (TextUtils.isEmpty(title)) {
            // The host is taken from the unstripped base string, not from this class's stripped
            // getSuggestionString.
            title = UrlUtils.getHost(super.getSuggestionString());
        }

        return title;
    }
}
