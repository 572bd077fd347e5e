/*
 * Inflates the disconnected screen, which holds a device name, a connection image with a cross
 * glyph and a reconnect button. It loads its glyphs itself. The device name and the reconnect
 * click are exposed through setters that write straight to views found during construction.
 */
package com.opera.android.androidnearby.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import unnamed.GlyphDrawables;

/**
 * Shows a disconnected state with all the required information on how to reconnect.
 *
 */
public class DisconnectedView extends RelativeLayout {

    public View reconnectButton;
    public StylingImageView crossIcon;
    public TextView deviceNameView;

    public DisconnectedView(Context context) {
        super(context);
        initViews();
    }

    public DisconnectedView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DisconnectedView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs in each constructor and fills the fields that setReconnectListener and setDeviceName
     * write to. Those setters are therefore only usable once the layout contains these ids.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.device_connection_disconnected_view, this);

        StylingImageView connectionView = (StylingImageView) findViewById(R.id.android_nearby_device_connection_img);

        deviceNameView = findViewById(R.id.android_nearby_device_name);
        reconnectButton = findViewById(R.id.android_nearby_reconnect_button);

        // The cross glyph is loaded even in the layout editor, unlike the owner glyph below.
        crossIcon = findViewById(R.id.android_nearby_device_connection_img_cross);
        crossIcon.setImageDrawable(GlyphDrawables.loadDrawable(getContext(), R.string.glyph_device_connection_cross));

        // The owner glyph is not loaded in the layout editor
        if (!isInEditMode()) {
            connectionView.setImageDrawable(
                    GlyphDrawables.loadDrawable(getContext(), R.string.glyph_device_connection_owner));
        }
    }

    public void setReconnectListener(OnClickListener listener) {
        // Replaces any click listener already on the button; passing null leaves it without one.
        reconnectButton.setOnClickListener(listener);
    }

    public void setDeviceName(String persistentDeviceName) {
        // The text is shown as given; this view does not store or format the name.
        deviceNameView.setText(persistentDeviceName);
    }
}
