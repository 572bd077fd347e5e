/*
 * Base for menu popups. The constructor builds an animated PopupMenuView from a layout resource
 * and forwards its dismissal to the caller's callback. The anchored show overloads only configure
 * the popup (window token, key handler, anchor provider, horizontal gravity and forced direction),
 * while the no-argument show hands it to the main activity's popup shower. Once an anchored show
 * has set this controller as the key handler, the back and menu keys dismiss the popup.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.opera.android.OperaMainActivity;

public abstract class MenuPopupController implements PopupBase.KeyHandler{

    public final LayoutInflater inflater;
    public final PopupMenuView popup;

    public interface DismissCallback {
        void onDismiss();
    }
    public MenuPopupController(Context context, final DismissCallback callback, int menuLayoutResId){
        inflater = LayoutInflater.from(context);
        popup = new PopupMenuView(context);
        popup.animated = true;
        popup.setContentLayout(menuLayoutResId);
        popup.dismissListener = new PopupBase.PopupListener() {
            @Override
            public void onDismiss(PopupBase popupBase) {
                callback.onDismiss();
            }
        };
    }
    public void show() {
        OperaMainActivity.PopupShower popupShower = DeviceUtils.getPopupShower(popup.getContext());
        ((OperaMainActivity.MainPopupShower) popupShower).showPopup(popup);
    }

    public void show(View anchor, int gravity) {
        show(anchor, gravity, (int) DeviceUtils.dpToPx(8.0F));
    }

    public void show(View anchor, int gravity, int yPad) {
        popup.windowToken = anchor.getWindowToken();
        popup.keyHandler = this;

        GravityInsetBounds anchorBounds = new GravityInsetBounds(anchor, yPad, gravity);
        popup.setAnchorProvider(anchorBounds);

        int popupGravity = Gravity.getAbsoluteGravity(anchorBounds.bot, DeviceUtils.getViewColumns(anchorBounds.top));
        // Only the horizontal bits are kept, so vertical gravity never reaches popup.gravity and
        // vertical placement goes through forcedDirection instead.
        popup.gravity = popupGravity & (Gravity.LEFT | Gravity.RIGHT);

        // In Android, Gravity.TOP is 48 and Gravity.BOTTOM is 80. Top is tested first, so a
        // gravity carrying both bits gives ABOVE, and one carrying neither gives NONE.
        PopupBase.Direction direction = GravityInsetBounds.hasFlag(anchorBounds.bot, 48) ? PopupBase.Direction.ABOVE : GravityInsetBounds.hasFlag(anchorBounds.bot, 80) ? PopupBase.Direction.BELOW : PopupBase.Direction.NONE;
        popup.forcedDirection = direction;
    }

    @Override
    public boolean onKeyPreIme(KeyEvent event) {
        // Returning true consumes back and menu. Every other key returns false and passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
