/*
 * Opens the show page through the controller's listener, which must implement NavigationCallback
 * or the cast fails, then dismisses the controller's popup.
 */
package unnamed;

import android.view.View;

public class ControllerClickListener implements View.OnClickListener {

    public final NavStackMenuPopup controller;

    public ControllerClickListener(final NavStackMenuPopup controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        ((NavigationCallback) controller.listener).openShowPage();
        controller.popup.dismiss();
    }
}
