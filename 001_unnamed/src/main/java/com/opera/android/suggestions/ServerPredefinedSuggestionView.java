package com.opera.android.suggestions;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.android.autocomplete.Suggestion;
import com.opera.mini.nativc.R;

import java.util.Locale;

import unnamed.PredefinedSuggestion;

/** A predefined action suggestion. */
public class ServerPredefinedSuggestionView extends URLSuggestionView {

    public String subtitleText;

    public ServerPredefinedSuggestionView(Context context) {
            super(context);
    }

    public ServerPredefinedSuggestionView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public ServerPredefinedSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(Suggestion suggestion, Suggestion.SuggestionListener actionListener) {
        PredefinedSuggestion predef = (PredefinedSuggestion) suggestion;
        // Example: title "A" and text "b" give "A - b". An empty title gives just the text.
        // Locale.US keeps the separator independent of the device locale. Set before the parent
        // bind, whose updateText shows it.
        subtitleText = TextUtils.isEmpty(predef.title)
                ? predef.text
                : String.format(Locale.US, "%s - %s", predef.title, predef.text);
        super.bind(suggestion, actionListener);
    }

    @Override
    public String getSuggestionString() {
        return subtitleText;
    }

    @Override
    public void setDisplayText(CharSequence text) {
        TextView suggestionText = (TextView) findViewById(R.id.suggestion_string);
        // The typed text is highlighted inside the subtitle, not inside the raw suggestion string.
        setHighlightedText(suggestionText, text, subtitleText);
    }
}
