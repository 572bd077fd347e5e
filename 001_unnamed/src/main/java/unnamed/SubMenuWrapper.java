package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Wrapper for {@link SubMenu}.
 */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {
    /**
     * Every call is forwarded to the delegate cast to SubMenuDelegate, so delegate must be one.
     */
    public SubMenuWrapper(Context context, SubMenuDelegate subMenu) {
        super(context, subMenu);
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        ((SubMenuDelegate) delegate).setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        ((SubMenuDelegate) delegate).setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        ((SubMenuDelegate) delegate).setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        ((SubMenuDelegate) delegate).setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        ((SubMenuDelegate) delegate).setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        ((SubMenuDelegate) delegate).clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        ((SubMenuDelegate) delegate).setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        ((SubMenuDelegate) delegate).setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The item is wrapped so callers receive a wrapper rather than the delegate's own item.
        return wrap(((SubMenuDelegate) delegate).getItem());
    }
}
