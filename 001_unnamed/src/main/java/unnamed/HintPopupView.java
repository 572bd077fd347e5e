/*
 * Popup holding a hint text whose width is capped relative to the screen. An unthemed popup has
 * its background tinted with the theme's hint color by multiply blending, applied at layout time
 * and again on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

public class HintPopupView extends PopupBase implements OperaThemeManager.ThemeListener {
	
    public boolean themed = false;

    public HintPopupView(Context context, boolean themed) {
        super(context);
        this.themed = themed;
    }

    @Override
    public void onThemeChanged() {
    	// Only the unthemed variant is tinted; a themed popup keeps its background as it is.
    	if (! themed)
    	{
            contentView.getBackground().setColorFilter(new PorterDuffColorFilter(OperaThemeManager.colorHintPopup, PorterDuff.Mode.MULTIPLY));
    	}
    }
    
    @Override
    public void onPrepareLayout() {
        super.onPrepareLayout();
        TextView hintText = (TextView)findViewById(R.id.hint_popup_text);
        // Example: on a 1080-pixel wide screen the hint text is at most 756 pixels wide.
        hintText.setMaxWidth((int)(DeviceUtils.getScreenWidth() * 0.7f));
        // Applies the tint once during layout instead of waiting for the first theme change.
        onThemeChanged();
    }

}
