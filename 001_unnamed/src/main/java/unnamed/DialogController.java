/*
 * Ties a menu model to an alert dialog: list clicks perform the tapped entry, dismissing the
 * dialog reports the menu closed through the adapter, and close and submenu events pass on to
 * optional callbacks. Keys other than Menu and Back are tried as menu shortcuts, while Menu and
 * Back are tracked from down to up so that a complete, uncancelled press closes the menu and
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class DialogController
        implements DialogInterface.OnKeyListener,
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        MenuPresenterBase.Callback {

    public MenuModel menu;
    public ListAdapter2 adapter;
    public AlertDialogHolder dialog;
    public MenuPresenterBase.Callback callbacks;

    public DialogController(MenuModel menu) {
        this.menu = menu;
    }

    @Override
    public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
        // The dialog is dismissed when all menus are closing or when this controller's own menu
        // closes; the callbacks hear of every close either way.
        if ((allMenusAreClosing || menu == this.menu) && this.dialog != null) {
            this.dialog.dismiss();
        }

        if (this.callbacks != null) {
            this.callbacks.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(MenuModel subMenu) {
        // With no callbacks set, a submenu selection is reported as not handled.
        return this.callbacks != null && this.callbacks.onSubMenuSelected(subMenu);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index in the wrapped adapter, and the entry at that index is
        // performed.
        this.menu.performItem((MenuEntry) this.adapter.getAdapter().getItem(which), 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.adapter.notifyMenuClosed(this.menu, true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return this.menu.performShortcut(keyCode, event, 0);
        } else {
            Window window;
            // A first, non-repeated down press is registered with the decor view's dispatcher
            // state so the matching up press can be recognised; a missing window, decor view or
            // dispatcher state falls back to the shortcut path.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                window = this.dialog.getWindow();
                if (window == null) {
                    return this.menu.performShortcut(keyCode, event, 0);
                }

                View decor = window.getDecorView();
                if (decor == null) {
                    return this.menu.performShortcut(keyCode, event, 0);
                }

                KeyEvent.DispatcherState dispatcherState = decor.getKeyDispatcherState();
                if (dispatcherState == null) {
                    return this.menu.performShortcut(keyCode, event, 0);
                }

                dispatcherState.startTracking(event, this);
                return true;
            } else {
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    window = this.dialog.getWindow();
                    if (window == null) {
                        return this.menu.performShortcut(keyCode, event, 0);
                    }

                    View dectorView = window.getDecorView();
                    if (dectorView == null) {
                        return this.menu.performShortcut(keyCode, event, 0);
                    }

                    KeyEvent.DispatcherState dispatcherState = dectorView.getKeyDispatcherState();
                    // Only an up press whose down press was tracked closes the menu and dismisses
                    // the dialog; any other press, canceled ones included, is offered as a
                    // shortcut.
                    if (dispatcherState != null && dispatcherState.isTracking(event)) {
                        this.menu.close(true);
                        dialog.dismiss();
                        return true;
                    }
                }

                return this.menu.performShortcut(keyCode, event, 0);
            }
        }
    }
}
