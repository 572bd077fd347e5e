/*
 * Dimmer callback that does nothing: the fragment passed in is ignored and dimmer clicks have no
 * effect.
 */
package unnamed;

import com.opera.android.Dimmer;
import com.opera.android.browser.BrowserFragment;

public class BrowserDimmerListener implements Dimmer.DimmerCallback {

    public BrowserDimmerListener(BrowserFragment browserFragment) {}

    @Override
    public void onDimmerClicked(Dimmer dimmer) {
    }
}
