/*
 * Saved-page item built from a NativeSavedPage; getEngine always reports the OBML browser engine.
 */
package unnamed;

import com.opera.android.browser.Browser;
import com.opera.android.favorites.NativeSavedPage;

public class NativeSavedPageItem extends SavedPageItem {
    public NativeSavedPageItem(NativeSavedPage nativeSavedPage) {
        super(nativeSavedPage);
    }

    @Override
    public Browser.Engine getEngine() {
        return Browser.Engine.OBML;
    }
}
