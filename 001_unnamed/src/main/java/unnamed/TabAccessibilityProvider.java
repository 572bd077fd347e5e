/*
 * Exposes the tabs of a tab gallery to accessibility services as virtual child nodes of a view.
 * The host node comes from the view itself, filled in further by the tab list. Each tab node gets
 * the tab's title, selection, focus and private mode, and its screen bounds are computed from the
 * tab's position in the gallery.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.opera.android.browser.Browser;

public class TabAccessibilityProvider extends AccessibilityNodeProvider {

    public final View view;
    public final TabGallery.TabList tabHelper;

    public TabAccessibilityProvider(View view, TabGallery.TabList tabHelper) {
        this.view = view;
        this.tabHelper = tabHelper;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // View.NO_ID requests the host node. Any other id is looked up as a tab, and null is
        // returned if no tab matches.
        if (virtualViewId == View.NO_ID) {
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this.view);
            this.view.onInitializeAccessibilityNodeInfo(info);
            tabHelper.populateAccessibility(info);
            return info;
        } else {
            TabItem item = tabHelper.getTab(virtualViewId);
            if (item == null) {
                return null;
            }
            // Refreshes the shared visibleRect on every call, because the bounds and the
            // visibility below depend on the gallery's current on-screen area.
            tabHelper.gallery.view.getGlobalVisibleRect(tabHelper.visibleRect);
            View host = tabHelper.gallery.view;
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
            info.setPackageName(host.getContext().getPackageName());
            info.setClassName("TabView");
            info.setSource(host, item.tab.getId());
            info.setParent(host);
            info.setText(item.tab.getTitle());
            info.setClickable(true);
            info.setEnabled(true);
            info.setSelected(item.selected);
            info.setPassword(item.tab.getMode() == Browser.Mode.Private);
            // Node bounds are derived from the tab's position inside the visible gallery area
            TabGallery.Metrics metrics = tabHelper.gallery.metrics;
            // Tabs are placed at half scale: the node is half the tab size, and positions are
            // halved before the visible-area origin is added and the node is centered in its cell.
            // For example, tabWidth 200, cellWidth 300, x 400, offsetX 100 and visible left 0 give
            // width 100 and left 150 + 150 - 50 = 250.
            float width = metrics.tabWidth * 0.5F;
            float height = metrics.tabHeight * 0.5F;
            float x = item.getX();
            TabGallery gallery = tabHelper.gallery;
            float left = (x - gallery.offsetX) * 0.5F + tabHelper.visibleRect.left + gallery.metrics.cellWidth / 2 - width / 2.0F;
            float y = item.getY();
            gallery = tabHelper.gallery;
            // Unlike the horizontal case, the vertical offset is added rather than subtracted, and
            // the gallery's top inset is included.
            float top = (y + gallery.offsetY) * 0.5F + tabHelper.visibleRect.top + gallery.insets.top + gallery.metrics.cellHeight / 2 - height / 2.0F;
            Rect rect = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
            info.setBoundsInScreen(rect);
            info.setFocused(item == tabHelper.getFocusedTab());
            // Rect.intersect shrinks rect to the overlap after its bounds have already gone to the
            // node. The tab counts as visible only if it overlaps the visible area.
            info.setVisibleToUser(rect.intersect(tabHelper.visibleRect));
            return info;
        }
    }
}
