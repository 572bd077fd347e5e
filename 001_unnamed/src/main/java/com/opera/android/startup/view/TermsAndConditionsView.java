/*
 * Shows the terms-and-conditions sentence, built from a string resource with the EULA and privacy
 * link labels passed in as format arguments. The text between the <terms> and <privacy> tag pairs
 * gets objects attached through CoroutineUtils.applySpans. The linksEnabled attribute, read in the
 * constructors, decides in onFinishInflate whether those objects are clickable StartLinkSpans or
 * null. The one-argument constructor skips readAttributes, so linksEnabled stays false in that
 * case.
 */
package com.opera.android.startup.view;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.android.StartLinkSpan;
import com.opera.mini.nativc.R;

import unnamed.CoroutineUtils;
import unnamed.TagSpan;
import unnamed.AppViewUtils;

@SuppressLint("AppCompatCustomView")
public class TermsAndConditionsView extends TextView {
    public boolean linksEnabled;

    public TermsAndConditionsView(Context context) {
        super(context);
    }

    public TermsAndConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TermsAndConditionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final CharSequence buildLinkedText(String template, Object eulaLink, Object privacyLink) {
        // Each TagSpan pairs an opening tag and a closing tag with the object to attach. Both
        // spans are then applied to the template in one applySpans call.
        TagSpan eulaSpan = new TagSpan("<terms>", "</terms>", eulaLink);
        TagSpan privacySpan = new TagSpan("<privacy>", "</privacy>", privacyLink);
        return CoroutineUtils.applySpans(template, new TagSpan[]{eulaSpan, privacySpan});
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray customAttrs = getContext().obtainStyledAttributes(attrs,
                com.opera.android.R.styleable.TermsAndConditionsView);
        // Defaults to true when the attribute is absent. recycle hands the TypedArray back and
        // must come after the last read.
        linksEnabled = customAttrs.getBoolean(com.opera.android.R.styleable.TermsAndConditionsView_linksEnabled, true);
        customAttrs.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        Resources res = getResources();
        String privacyLinkText = res.getString(R.string.start_info_privacy_link_button);
        String eulaLinkText = res.getString(R.string.start_info_eula_link_button);
        // The two link labels are filled into the template as its format arguments.
        String termsAndConditions = res.getString(R.string.terms_and_conditions, eulaLinkText,
                privacyLinkText);

        if (linksEnabled) {

            int linkColor = ContextCompat.getColor(getContext(), R.color
                    .startup_terms_and_conditions_link_color);

            int pressedColor = ContextCompat.getColor(getContext(), R.color
                    .text_view_link_highlight_color);

            CharSequence spannable = buildLinkedText(
                    termsAndConditions,
                    new StartLinkSpan(linkColor, pressedColor, StartLinkSpan.Kind.EULA),
                    new StartLinkSpan(linkColor, pressedColor, StartLinkSpan.Kind.PRIVACY));

            // The movement method routes taps to the clickable spans, and SPANNABLE keeps those
            // spans on the text that is set.
            setMovementMethod(new AppViewUtils.SpanClickMovementMethod());
            setText(spannable, BufferType.SPANNABLE);
        } else {
            // Built from the same template, but with null objects and no movement method, so no
            // link is attached.
            setText(buildLinkedText(termsAndConditions, null, null));
        }
    }
}
