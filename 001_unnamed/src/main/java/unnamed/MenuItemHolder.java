/*
 * Holds the view for one menu item: b() returns that item, and c() calls the menu's f.show() only
 * when f.c() is false, always returning true.
 */
package unnamed;

import android.view.View;

public class MenuItemHolder extends l3 {

    public final c3.b menuItem;
    public final c3 menu;

    public MenuItemHolder(c3 menu, View view, c3.b menuItem) {
        super(view);
        this.menu = menu;
        this.menuItem = menuItem;
    }

    @Override
    public d2 b() {
        return menuItem;
    }

    @Override
    public boolean c() {
        if (!this.menu.f.c()) {
            this.menu.f.show();
        }

        return true;
    }

}
