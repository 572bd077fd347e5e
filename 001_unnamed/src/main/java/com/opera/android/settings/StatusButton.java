/*
 * A settings row with a caption and a status line, inflated from settings_status_button, which
 * SettingsFragment uses for most of its rows. It reads the caption, the status and a statusType
 * from the SettingsStatusButton attributes. An empty status hides the status line, and the minimum
 * height is one or two lines depending on what is visible. The state field records the statusType
 * chosen in XML.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

public class StatusButton extends LayoutDirectionLinearLayout {
    public StylingTextView captionView;
    /**
     * Defaults to Normal; only init changes it, based on the statusType attribute.
     */
    public ButtonState state = ButtonState.Normal;
    public TextView statusView;

    public enum ButtonState {
        Normal,
        Iconed
    }

    /**
     * Each constructor calls the superclass with its own arguments and then init, which does all
     * the inflation.
     */
    public StatusButton(Context context) {
        super(context);
        init(context, null);
    }

    public StatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StatusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * setStatus("") hides the status line first, before the attributes may set text.
     */
    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.settings_status_button, this);
        this.captionView = (StylingTextView) findViewById(R.id.caption);
        this.statusView = (TextView) findViewById(R.id.status);
        setStatus("");

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.SettingsStatusButton);
            if (typedArray.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusCaption)) {
                setCaption(Localize.getStringFromArray(typedArray, com.opera.android.R.styleable.SettingsStatusButton_statusCaption));
            }
            if (typedArray.hasValue(com.opera.android.R.styleable.SettingsStatusButton_statusText)) {
                setStatus(Localize.getStringFromArray(typedArray, com.opera.android.R.styleable.SettingsStatusButton_statusText));
            }
            // The attribute is read as an ordinal, with the current state as the default. For
            // example, statusType 1 gives Iconed, while 0 or a missing attribute keeps Normal, and
            // any other value such as 5 also ends up as Normal.
            int buttonStateIndex = typedArray.getInteger(com.opera.android.R.styleable.SettingsStatusButton_statusType, this.state.ordinal());
            if (buttonStateIndex != this.state.ordinal()) {
                if (buttonStateIndex == ButtonState.Normal.ordinal()) {
                    this.state = ButtonState.Normal;
                } else if (buttonStateIndex == ButtonState.Iconed.ordinal()) {
                    this.state = ButtonState.Iconed;
                } else {
                    this.state = ButtonState.Normal;
                }
            }
            typedArray.recycle();
        }
    }

    /**
     * status must not be null. Empty text hides the status line and sets one caption gravity;
     * non-empty text shows the line and sets the other.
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

    /**
     * Resolves the string resource through this view's context and sets it as the caption.
     */
    public void setCaptionRes(int id) {
        this.setCaption(this.getContext().getString(id));
    }

    /**
     * Returns the caption text currently shown, as a String.
     */
    public String getCaption() {
        return this.captionView.getText().toString();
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

    public ButtonState getState() {
        return this.state;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.captionView.setEnabled(enabled);
        this.statusView.setEnabled(enabled);

    }

}
