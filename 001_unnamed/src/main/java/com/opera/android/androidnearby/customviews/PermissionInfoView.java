/*
 * Inflates a row with an icon, a title and a description, filled from three required attributes of
 * the PermissionInfoView styleable. All three are read as resource ids. The icon is loaded as a
 * glyph and tinted with the accent color, and the texts are set from string resources. A missing
 * attribute stops construction.
 */
package com.opera.android.androidnearby.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.custom_views.LayoutDirectionRelativeLayout;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import unnamed.GlyphDrawables;

/**
 * Shows information about a requested permission. This includes an icon, title and description text.
 *
 */
public class PermissionInfoView extends LayoutDirectionRelativeLayout {

    /**
     * Indices into the obtained array, so they must match the order of the attributes in the
     * styleable.
     */
    private static final int DESCR_ID = 0;
    private static final int ICON_ID = 1;
    private static final int TITLE_ID = 2;

    public PermissionInfoView(Context context) {
        super(context);
        setupFromAttributes(null);
    }

    public PermissionInfoView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        setupFromAttributes(attrs);
    }

    public PermissionInfoView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFromAttributes(attrs);
    }

    public final void setupFromAttributes(AttributeSet attrs) {
        inflate(getContext(), R.layout.permission_info_view, this);

        TypedArray typedArray = getContext()
            .obtainStyledAttributes(attrs, com.opera.android.R.styleable.PermissionInfoView);

        // Runs before any value is read, so a declaration that omits the icon, title or
        // description fails with IllegalArgumentException rather than showing an empty row.
        if (!typedArray.hasValue(ICON_ID) ||
            !typedArray.hasValue(TITLE_ID) ||
            !typedArray.hasValue(DESCR_ID)) {
            throw new IllegalArgumentException("You have to define all required attributes!");
        }

        int icon = typedArray.getResourceId(ICON_ID, 0);
        int desc = typedArray.getResourceId(DESCR_ID, 0);
        int title = typedArray.getResourceId(TITLE_ID, 0);

        // The ids are plain ints, so the array can be recycled before they are used.
        typedArray.recycle();

        StylingImageView iconView =
            (StylingImageView) findViewById(R.id.permission_info_view_icon);
        TextView titleView = (StylingTextView) findViewById(R.id.permission_info_view_title);
        TextView descrView = (StylingTextView) findViewById(R.id.permission_info_view_desc);

        // The icon id is handled the way the other views pass R.string glyph ids.
        Drawable drawable = GlyphDrawables.loadDrawable(getContext(), icon);

        // SRC_IN keeps the glyph's shape and alpha but replaces its color with the accent.
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.android_nearby_accent),
                                PorterDuff.Mode.SRC_IN);

        iconView.setImageDrawable(drawable);
        titleView.setText(title);
        descrView.setText(desc);
    }
}
