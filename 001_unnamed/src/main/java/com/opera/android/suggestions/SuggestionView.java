/*
 * The base row for autocomplete suggestions. bind stores the suggestion and listener, routes
 * clicks on the row and on an optional go button to onClick, picks a type glyph, and shows
 * getSuggestionString through updateText. Subclasses therefore change the shown text by overriding
 * that getter. setDisplayText lets subclasses react to typed text, for example through
 * setTypedText, which colours the match in the accent colour. bind must run before updateText,
 * setTypedText or any click, because those read suggestion and actionListener.
 */
package com.opera.android.suggestions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.mini.nativc.R;

import java.util.Locale;

import unnamed.UrlUtils;

public abstract class SuggestionView extends LayoutDirectionLinearLayout
        implements View.OnClickListener {
    /**
     * A span which uses the theme accent color as the text color.
     */
    public static class AccentColorStyleSpan extends StyleSpan {
        public AccentColorStyleSpan() {
            super(Typeface.NORMAL);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read on every draw, so a changed accent shows on the next redraw. The
            // NORMAL style leaves the typeface as it is.
            ds.setColor(OperaThemeManager.colorAccent);
        }
    }

    public Suggestion suggestion;
    public Suggestion.SuggestionListener actionListener;
    /**
     * Null whenever no query is set. setQuery also turns an empty query into null.
     */
    public CharSequence query;

    public SuggestionView(Context context) {
        super(context);
    }

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Highlight matching substring of a suggestion, returns either an invert
     * of matched or non-matched, or the whole string if no match found
     *
     * @param matchString given match string
     * @param fullString  full match string where to match
     * @param invert      if true, don't highlight the matched substring but rather
     *                    substrings before and after the match
     */
    @SuppressWarnings("WeakerAccess")
    public SpannableString highlightMatch(String matchString, String fullString, boolean invert) {
        int length = fullString.length();
        SpannableString ss = new SpannableString(formatWithQuery(fullString));

        // An empty match string would match at index 0, so the string is returned without
        // highlighting instead.
        if (matchString.isEmpty()) {
            return ss;
        }

        String lowerCaseMatchString =
                matchString.toLowerCase(Locale.getDefault());

        // Matching ignores case, using the default locale. Example: "op" in "Opera" starts at 0
        // and ends at 2, so "Op" is coloured. With invert set, only "era" (2 to 5) is coloured.
        int matchStart =
                Math.min(fullString.toLowerCase(Locale.getDefault())
                                .indexOf(lowerCaseMatchString, 0), length);
        // indexOf returns -1 when there is no match, and then the string is returned without
        // spans.
        if (matchStart < 0) {
            return ss;
        }

        int matchEnd = Math.min(lowerCaseMatchString.length() + matchStart, length);

        if (matchStart == matchEnd) {
            return ss;
        }

        Object matchSpan = new AccentColorStyleSpan();
        // Invert colours the text before and after the match and skips a side that is empty. It
        // needs a second span object because one object can cover only one range.
        if (!invert) {
            ss.setSpan(matchSpan, matchStart, matchEnd, 0);
        } else {
            if (matchStart > 0) {
                ss.setSpan(matchSpan, 0, matchStart, 0);
            }
            if (matchEnd < length) {
                ss.setSpan(new AccentColorStyleSpan(), matchEnd, length, 0);
            }
        }
        return ss;
    }

    public final String formatWithQuery(String string) {
        if (query == null) {
            return string;
        }

        // Example: string s and query q give the search_suggestion_format_string resource with s
        // and q as its two arguments.
        return getResources().getString(R.string.search_suggestion_format_string, string, query);
    }

    public void setHighlightedText(TextView textView, CharSequence highlight,
                                      CharSequence text) {
        textView.setText(highlightMatch(highlight.toString(), text.toString(), false));
    }

    public void bind(Suggestion suggestion, Suggestion.SuggestionListener listener) {
        this.suggestion = suggestion;
        this.actionListener = listener;

        final View goButton = findViewById(R.id.suggestion_go_button);
        if (goButton != null) {
            goButton.setOnClickListener(this);
        }
        // The go button and the row itself both use this view's onClick, which tells them apart by
        // view id.
        this.setOnClickListener(this);

        int typeImageResource;
        final ImageView typeImage = (ImageView) findViewById(R.id.suggestion_type_image);

        // Glyphs are chosen by enum ordinal, so reordering Suggestion.SuggestionType changes them.
        // Ordinal 1 and any ordinal above 7 get the web glyph.
        switch (this.suggestion.getType().ordinal()) {
            case 0:
                typeImageResource = R.string.glyph_omnibar_bookmarks;
                break;
            case 2:
                typeImageResource = R.string.glyph_omnibar_history;
                break;
            case 3:
                typeImageResource = R.string.glyph_omnibar_favorites;
                break;
            case 4:
            case 5:
            case 6:
                typeImageResource = R.string.glyph_omnibar_search;
                break;
            case 7:
                typeImageResource = R.string.glyph_omnibar_trending_search;
                break;
            default:
                typeImageResource = R.string.glyph_omnibar_web;
        }

        typeImage.setImageResource(typeImageResource);

        updateText();
    }

    public abstract void setDisplayText(CharSequence text);

    @SuppressWarnings("WeakerAccess")
    public void setTypedText(CharSequence text) {
        final TextView typeText = (TextView) findViewById(R.id.suggestion_string);
        // The typed text is passed through UrlUtils.stripWebPrefix and then matched against
        // getSuggestionString, without inverting the highlight.
        setHighlightedText(typeText, UrlUtils.stripWebPrefix(text.toString()), getSuggestionString());
    }

    public void setQuery(CharSequence query) {
        // A null or empty query is stored as null, which makes formatWithQuery return strings
        // unchanged.
        this.query = TextUtils.isEmpty(query) ? null : query;
    }

    public String getSuggestionString() {
        return suggestion.getString();
    }

    public final void updateText() {
        TextView view = (TextView) findViewById(R.id.suggestion_string);
        // Calls the getSuggestionString that a subclass may override, so each subclass controls
        // the text shown here.
        view.setText(getSuggestionString());
    }

    @Override
    public void onClick(View view) {
        // A click on the go button calls onRemoved. Any other click, including one on the row,
        // calls onSelected.
        if (view.getId() == R.id.suggestion_go_button) {
            actionListener.onRemoved(suggestion);
        } else {
            actionListener.onSelected(suggestion);
        }
    }
}
