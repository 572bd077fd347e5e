/*
 * Adapts a SupportSubMenu to the platform SubMenu interface by forwarding each header, icon and
 * item call to the delegate held by MenuWrapper. Setters return this wrapper rather than the
 * delegate's result, so chained calls keep going through the wrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.internal.view.SupportSubMenu;

/**
 * Wrapper for {@link SubMenu}.
 */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {
    /**
     * Every call is forwarded to the delegate cast to SupportSubMenu, so delegate must be one.
     */
    public SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        ((SupportSubMenu) delegate).setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        ((SupportSubMenu) delegate).setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        ((SupportSubMenu) delegate).setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        ((SupportSubMenu) delegate).setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        ((SupportSubMenu) delegate).setHeaderView(view);
        return this;
    }

    /**
     * clearHeader returns nothing, so unlike the setters there is nothing to chain.
     */
    @Override
    public void clearHeader() {
        ((SupportSubMenu) delegate).clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        ((SupportSubMenu) delegate).setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        ((SupportSubMenu) delegate).setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The sub menu's own item is wrapped through wrapMenuItem so callers get a platform
        // MenuItem rather than the support one.
        return wrapMenuItem(((SupportSubMenu) delegate).getItem());
    }
}
