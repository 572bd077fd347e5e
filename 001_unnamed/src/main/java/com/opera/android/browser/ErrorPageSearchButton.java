/*
 * Search button for the error page: a line of text whose tagged part is a pressable link, shown
 * next to the active engine's icon. Pressing the link calls performClick on the button itself, so
 * the link and the button share one click listener. The child views are looked up in
 * onFinishInflate, and until then setSuggestion and setEngineIcon do nothing.
 */
package com.opera.android.browser;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.CoroutineUtils;
import unnamed.SearchEngine;
import unnamed.TagSpan;
import unnamed.TextSpans;

public class ErrorPageSearchButton extends LayoutDirectionLinearLayout
{
    public TextView searchText;
    public ImageView engineIcon;
    /**
     * Created once in the constructor with the link colors, and reused by every setSuggestion
     * call.
     */
    public final LinkSpan linkSpan;

    public ErrorPageSearchButton(Context context)
    {
        this(context, null);
    }

    public ErrorPageSearchButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ErrorPageSearchButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        int textColor = ContextCompat.getColor(getContext(), R.color.text_view_link_color);
        int highlightColor = ContextCompat.getColor(getContext(), R.color.text_view_link_highlight_color);
        linkSpan = new LinkSpan(textColor, highlightColor);
    }

    /**
     * Fills the search_suggestion_error_page string with suggestion. applySpans then styles the
     * text between the <search> and </search> tags with linkSpan.
     */
    public void setSuggestion(String suggestion)
    {
        if (searchText == null)
        {
            return;
        } else
        {
            String text = getResources().getString(R.string.search_suggestion_error_page, new Object[] {
                suggestion
            });
            TagSpan span = new TagSpan("<search>", "</search>", linkSpan);
            SpannableString spannable = CoroutineUtils.applySpans(text, new TagSpan[] {
                span
            });
            searchText.setText(spannable, android.widget.TextView.BufferType.SPANNABLE);
            return;
        }
    }

    /**
     * Casts searchEngine to SearchEngineManager.SearchEngineBase, so any other type throws
     * ClassCastException. The icon is loaded with the application context.
     */
    public void setEngineIcon(SearchEngine searchEngine)
    {
        if (engineIcon == null)
        {
            return;
        } else
        {
            SearchEngineManager.SearchEngineBase engine = (SearchEngineManager.SearchEngineBase)searchEngine;
            Context context = AppServices.appContext;
            Drawable drawable = engine.getIcon(context);
            engineIcon.setImageDrawable(drawable);
            return;
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        searchText = (TextView)findViewById(R.id.search_text_view);
        engineIcon = (ImageView)findViewById(R.id.search_engine_icon);
    }

    /**
     * An inner class, so onClick can reach the enclosing button's performClick.
     */
    public class LinkSpan extends TextSpans.PressableSpan
    {
        @Override
        public void onClick(View view)
        {
            performClick();
        }

        public LinkSpan(int textColor, int highlightColor)
        {
            super(textColor, highlightColor);
        }
    }
}
