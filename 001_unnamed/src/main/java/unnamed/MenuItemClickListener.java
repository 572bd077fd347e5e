/*
 * Click handler for NavigationItemView rows. It asks the host NavigationMenuView's menu to perform
 * the item's action, and marks the item checked when that call returns false.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

public class MenuItemClickListener implements View.OnClickListener {
    public final NavigationMenuView host;

    public MenuItemClickListener(NavigationMenuView host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The clicked view must be a NavigationItemView, or this cast throws.
        MenuItem item = ((NavigationItemView) view).menuItem;
        NavigationMenuView host = this.host;
        if (!host.menu.performItemAction(item, host.presenter, 0)) {
            item.setChecked(true);
        }
    }
}
