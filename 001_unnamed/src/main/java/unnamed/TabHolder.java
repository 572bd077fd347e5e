/*
 * Stores the view type's loader as tab, or SlotValue.EMPTY when no view type is given.
 */
package unnamed;

import com.opera.android.browser.Browser;

public abstract class TabHolder {
    public final SlotValue tab;

    public TabHolder(Browser.ViewType viewType) {
        this.tab = viewType == null ? SlotValue.EMPTY : viewType.loader;
    }
}
