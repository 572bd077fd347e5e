package unnamed;

import android.view.View;

/**
 * A tap on the popup's own area, outside its content, dismisses it.
 */
public class PopupClickListener implements View.OnClickListener {
    public final PopupBase popup;

    public PopupClickListener(PopupBase popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
