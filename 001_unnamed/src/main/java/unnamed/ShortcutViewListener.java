/*
 * Implements AddShortcutView.ShortcutListener while holding a NearbyExchangeDataFragment as
 * presenter; it adds no methods of its own.
 */
package unnamed;

import com.opera.android.androidnearby.customviews.AddShortcutView;

public class ShortcutViewListener implements AddShortcutView.ShortcutListener {
    public final NearbyExchangeDataFragment presenter;


    public ShortcutViewListener(NearbyExchangeDataFragment nearbyExchangeDataFragment) {
        presenter = nearbyExchangeDataFragment;
    }
}
