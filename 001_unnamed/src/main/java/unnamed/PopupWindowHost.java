package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The root of the panel window a popup is shown in when it has a window token of its own; the
 * back key dismisses the popup.
 */
public class PopupWindowHost extends FrameLayout {
    public final PopupBase popup;

    public PopupWindowHost(PopupBase popup, Context context) {
        super(context);
        this.popup = popup;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                popup.dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
