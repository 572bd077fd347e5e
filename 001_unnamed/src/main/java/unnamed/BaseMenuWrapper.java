/*
 * Wraps support-library menu items and submenus in framework MenuItem and SubMenu objects. It
 * caches one wrapper per source object in maps that are created on first use, so repeated calls
 * return the same wrapper instance. Objects that are not support types are returned unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

import java.util.Map;

public abstract class BaseMenuWrapper<T> extends BaseWrapper<T> {

    /**
     * Context given to every wrapper this class creates.
     */
    public final Context context;

    /**
     * Caches keyed by the wrapped support object; they stay null until the first wrap call needs
     * them.
     */
    public Map<SupportMenuItem, MenuItem> menuItemWrappers;
    public Map<SupportSubMenu, SubMenu> subMenuWrappers;

    public BaseMenuWrapper(Context context, T object) {
        super(object);
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemWrappers == null) {
                menuItemWrappers = new ArrayMap<>();
            }
            // The lookup uses menuItem, which is the same reference as supportMenuItem, so lookups
            // find what was put.
            MenuItem wrapper = menuItemWrappers.get(menuItem);
            if (wrapper == null) {
                // Only a cache miss creates a wrapper, so each support item is wrapped at most
                // once per cache.
                wrapper = DeviceUtils2.wrapSupportMenuItem(context, supportMenuItem);
                menuItemWrappers.put(supportMenuItem, wrapper);
            }
            return wrapper;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuWrappers == null) {
                subMenuWrappers = new ArrayMap<>();
            }
            SubMenu wrapper = subMenuWrappers.get(supportSubMenu);
            if (wrapper == null) {
                // Submenus are wrapped directly in a SubMenuWrapper, not through a factory as
                // items are.
                wrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuWrappers.put(supportSubMenu, wrapper);
            }
            return wrapper;
        }
        return subMenu;
    }

}
