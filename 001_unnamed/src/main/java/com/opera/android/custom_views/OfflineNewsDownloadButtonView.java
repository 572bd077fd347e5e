/*
 * Inflates a fixed layout holding a button and a text view into a frame layout and forwards string
 * resource ids, a click listener and the enabled flag to those children. Both shorter constructors
 * chain into the three-argument one, so the layout is inflated once per instance.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.opera.mini.nativc.R;

public class OfflineNewsDownloadButtonView extends FrameLayout {
    public final StylingButton button;

    public final StylingTextView textView;

    public OfflineNewsDownloadButtonView(Context context) {
        this(context, null);
    }

    public OfflineNewsDownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineNewsDownloadButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The lookups below depend on the inflated layout defining text_view and button; if either
        // id is missing the field stays null and its setters throw.
        FrameLayout.inflate(context, R.layout.view_offline_news_download_button, this);

        textView = findViewById(R.id.text_view);
        button = findViewById(R.id.button);
    }

    /**
     * textId is a string resource id, not literal text.
     */
    public void setButtonText(int textId) {
        button.setText(textId);
    }

    public void setButtonOnClickListener(OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void setTextViewText(int textId) {
        textView.setText(textId);
    }
}
