/*
 * Popup listing navigation entries: it is sized from resources, shown at once against the anchor,
 * and turns an item click into navigate with the item's integer tag; back dismisses it.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class NavStackMenuPopup extends MenuPopupController {
    public final NavigationListener listener;

    public NavStackMenuPopup(Context context, NavigationListener itemClickListener, View anchor) {
        super(context, itemClickListener, R.layout.empty_popup);

        int popupWidth = context.getResources().getDimensionPixelSize(R.dimen.navstack_menu_width);

        View popupLayout = this.popup.contentView;
        ViewGroup.LayoutParams layoutParams = popupLayout.getLayoutParams();
        // Only the width changes; the content view's other layout params stay as the layout set
        // them.
        layoutParams.width = popupWidth;
        popupLayout.setLayoutParams(layoutParams);

        this.listener = itemClickListener;

        // Gravity.BOTTOM | Gravity.END
        show(anchor, 8388693);
        show();

        this.popup.itemClickListener = new PopupMenuView.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view) {
                ((NavigationCallback) listener).navigate((int) view.getTag());
                return true;
            }
        };
    }

    @Override
    public boolean onKeyPreIme(KeyEvent keyEvent) {
        // Only BACK is consumed; other keys return false so normal handling continues.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        this.popup.dismiss();
        return true;
    }

    public interface NavigationListener extends MenuPopupController.DismissCallback {
    }
}
