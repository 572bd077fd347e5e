/*
 * Turns any click on the view it is attached to into WebViewOverlay.closeOverlay for the given
 * overlay.
 */
package unnamed;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final WebViewOverlay owner;

    public ClickForwarder(WebViewOverlay overlay) {
        owner = overlay;
    }

    @Override
    public void onClick(View v) {
        WebViewOverlay.closeOverlay(owner);
    }
}
