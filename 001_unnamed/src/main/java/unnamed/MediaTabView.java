/*
 * Inflates android_nearby_media_tab into itself and keeps the glyph and title views found there;
 * callers set tabIndex and colorRes.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

public class MediaTabView extends LinearLayout {

    public int tabIndex;

    public int colorRes;

    public StylingImageView icon;
    public StylingTextView title;

    public MediaTabView(Context context) {
        super(context);
        MediaTabView.inflate(getContext(), R.layout.android_nearby_media_tab, this);
        icon = (StylingImageView) findViewById(R.id.tab_glyph);
        title = (StylingTextView) findViewById(R.id.tab_title);
    }

}
