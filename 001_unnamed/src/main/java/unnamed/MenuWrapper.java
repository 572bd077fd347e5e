package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

/**
 * Wrapper for a support {@link Menu}: every call goes to the delegate, and the items and sub
 * menus it hands out are wrapped.
 */
public class MenuWrapper extends BaseMenuWrapper<SupportMenu> implements Menu {

    public MenuWrapper(Context context, SupportMenu menu) {
        super(context, menu);
    }

    @Override
    public MenuItem add(CharSequence title) {
        return wrapMenuItem(delegate.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrapMenuItem(delegate.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrapMenuItem(delegate.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrapMenuItem(delegate.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return wrapSubMenu(delegate.addSubMenu(title));
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return wrapSubMenu(delegate.addSubMenu(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return wrapSubMenu(delegate.addSubMenu(groupId, itemId, order, title));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return wrapSubMenu(delegate.addSubMenu(groupId, itemId, order, titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
            Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        MenuItem[] items = outSpecificItems != null ? new MenuItem[outSpecificItems.length] : null;
        int result = delegate.addIntentOptions(groupId, itemId, order, caller, specifics, intent,
                flags, items);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                outSpecificItems[i] = wrapMenuItem(items[i]);
            }
        }
        return result;
    }

    @Override
    public void removeItem(int id) {
        delegate.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        delegate.removeGroup(groupId);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        delegate.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        delegate.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        delegate.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return delegate.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return wrapMenuItem(delegate.findItem(id));
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return wrapMenuItem(delegate.getItem(index));
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return delegate.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return delegate.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return delegate.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        delegate.setQwertyMode(isQwerty);
    }
}
