/*
 * A settings row made of a caption, a status line and an arrow, inflated from
 * settings_spinner_button. setStatus hides the status line when the text is empty and shifts the
 * caption gravity. The suggested minimum height follows whether both lines are visible, and the
 * caption and status can also be set through the SettingsStatusButton XML attributes.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

public class SpinnerButton extends LayoutDirectionLinearLayout {
    public final StylingTextView captionView;
    public final ImageView arrowView;
    public final TextView statusView;

    public SpinnerButton(Context context) {
        this(context, null);
    }

    public SpinnerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and defStyle 0. setStatus("") runs
     * before the attributes are read, so the status line starts hidden unless statusText is given.
     */
    public SpinnerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.settings_spinner_button, this);

        this.captionView = (StylingTextView) findViewById(R.id.caption);
        this.statusView = (TextView) findViewById(R.id.status);
        this.arrowView = (ImageView) findViewById(R.id.arrow);
        setStatus("");

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.SettingsStatusButton);
            if (typedArray.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusCaption)) {
                setCaption(Localize.getStringFromArray(typedArray, com.opera.android.R.styleable.SettingsStatusButton_statusCaption));
            }
            if (typedArray.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusText)) {
                setStatus(Localize.getStringFromArray(typedArray, com.opera.android.R.styleable.SettingsStatusButton_statusText));
            }
            typedArray.recycle();
        }
    }

    /**
     * status must not be null, because its length is read first. An empty string hides the status
     * line and uses one caption gravity; any other text shows the line and uses the other gravity.
     */
    public void setStatus(CharSequence status) {
        boolean hasStatus = status.length() != 0;
        this.captionView.setGravity(hasStatus ? 80 : 16);
        this.statusView.setVisibility(hasStatus ? View.VISIBLE : View.GONE);
        this.statusView.setText(status);
    }

    public void setCaption(String caption) {
        this.captionView.setText(caption);
    }

    @Override
    public int getSuggestedMinimumHeight() {
        boolean hasTwoLines;
        int heightResId;
        if (this.captionView.getVisibility() == View.VISIBLE && this.statusView.getVisibility() == View.VISIBLE) {
            hasTwoLines = true;
        } else {
            hasTwoLines = false;
        }
        if (hasTwoLines) {
            heightResId = R.dimen.listview_item_height_two_lines;
        } else {
            heightResId = R.dimen.listview_item_height_one_line;
        }
        return getResources().getDimensionPixelSize(heightResId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.captionView.setEnabled(enabled);
        this.statusView.setEnabled(enabled);
        this.arrowView.setEnabled(enabled);
    }
}
