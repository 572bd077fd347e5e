package unnamed;

import android.view.MenuItem;

/**
 * Callback for a menu item becoming active or inactive.
 */
public interface MenuActionListener {
    void onItemActivated(MenuOwner menuOwner, MenuItem menuItem);

    void onItemDeactivated(MenuOwner menuOwner, MenuItem menuItem);
}
