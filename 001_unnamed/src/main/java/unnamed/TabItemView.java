/*
 * Tab view that inflates its layout into itself and keeps references to the icon image, the
 * caption and an indicator dot. setIconTint tints the stored drawable with a color resource, and a
 * Boolean observer shows or hides the dot.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

/**
 * Defines tab item view with an icon and caption.
 */
public class TabItemView extends FrameLayout {
    public StylingImageView glyph;
    public StylingTextView title;
    public View dot;
    @Nullable
    public Drawable icon;
    @Nullable
    public LiveData<Boolean> visibilityData;

    public TabItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.android_nearby_content_tab, this);
        glyph = findViewById(R.id.tab_glyph);
        title = findViewById(R.id.tab_title);
        dot = findViewById(R.id.tab_dot);
    }

    public final void setIconTint(int color) {
        if (icon == null) {
            return;
        }
        // color is a color resource id resolved against this view's context; multiply blends it
        // with the icon's own pixels. Nothing happens until icon is set.
        icon.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.MULTIPLY);
        glyph.setImageDrawable(icon);
    }

    public BooleanObserver<Boolean> visibilityObserver = result -> {
        // Null counts as false; INVISIBLE keeps the dot's layout space while it is hidden.
        boolean visible = result != null && result;
        dot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    };
}
