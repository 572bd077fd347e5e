/*
 * Callback for a menu's item selections and long presses; each call receives the owning
 * MenuBuilder and the item.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuActionListener {
    void onItemSelected(MenuBuilder menuOwner, MenuItem menuItem);

    void onItemLongPressed(MenuBuilder menuOwner, MenuItem menuItem);
}
