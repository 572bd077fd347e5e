/*
 * Feeds a ViewPager with one page per PageItem, creating each page view lazily through the
 * ViewHolderProvider and reusing the cached view when the pager asks for that position again. As
 * the selection moves, deactivate keeps the selected page and its immediate neighbours started and
 * stops the rest. items and currentPosition are shared by the pager callbacks and deactivate, and
 * the adapter must be registered as the pager's page-change listener for selection to drive this.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    public final ViewHolderProvider pageHost;
    public boolean secondaryPageFlag;
    public boolean primaryPageFlag;
    public boolean attached;
    public List<PageItem> items = Collections.emptyList();
    public int currentPosition;

    public CategoryPagerAdapter(ViewHolderProvider host) {
        pageHost = host;
    }

    /**
     * Returns the first item whose key equals category, or null; category must not be null because
     * equals is called on it.
     */
    public final PageItem findItem(ClipData category) {
        for (PageItem item : items) {
            if (category.equals(item.key)) return item;
        }
        return null;
    }

    /**
     * Does nothing until attached is set. Example: with 5 items and currentPosition 0 the window
     * is 0..1, so items 0 and 1 are marked visible and started if they were not already, and items
     * 2 to 4 are stopped.
     */
    public final void deactivate() {
        if (!attached) return;
        int left = Math.max(0, currentPosition - 1);
        // With an empty list right becomes -1, so no index lies in the window and the loop body
        // never runs.
        int right = Math.min(items.size() - 1, currentPosition + 1);
        for (int i = 0; i < items.size(); i++) {
            PageItem item = items.get(i);
            if (i >= left && i <= right) {
                if (!item.visible) {
                    item.visible = true;
                    ViewHolder page = item.pageView;
                    // A page not yet created is only marked visible; instantiateItem starts it
                    // once it is built.
                    if (page != null) page.start();
                }
            } else {
                item.deactivate();
            }
        }
    }

    public ViewHolder getPageView(ClipData category) {
        PageItem item = findItem(category);
        return item == null ? null : item.pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // The exact class check means subclasses of PageItem are ignored here.
        if (o.getClass() != PageItem.class) return;
        PageItem item = (PageItem) o;
        if (item.pageView == null) return;
        if (item.pageView != null) {
            // The page view stays cached in the item after removal, so instantiateItem can add the
            // same view back later.
            ViewGroup parent = (ViewGroup) item.pageView.getView().getParent();
            parent.removeView(item.pageView.getView());
            item.deactivate();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // PageItem does not override equals, so lookup is by identity and a replacement item
        // object reports POSITION_NONE.
        int index = items.indexOf(object);
        // POSITION_NONE tells ViewPager that an item no longer in the list should be removed.
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageItem item = items.get(position);
        if (item.pageView == null) {
            // The two flags are read only at creation, so changing them later does not affect
            // pages already built.
            ViewHolder pageView = pageHost.createPage(container, item.key, primaryPageFlag, secondaryPageFlag);
            item.pageView = pageView;
            if (item.visible) {
                pageView.start();
            }
        }

        // Re-adding a cached view relies on destroyItem having removed it from its old parent,
        // since addView throws for a view that already has a parent.
        container.addView(item.pageView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o.getClass() == PageItem.class && ((PageItem) o).pageView != null &&
                ((PageItem) o).pageView.getView() == view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the new position before deactivate recomputes which pages run.
        currentPosition = position;
        deactivate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static class PageItem {
        public final ClipData key;
        public ViewHolder pageView;
        public boolean visible;

        public PageItem(ClipData key) {
            this.key = key;
        }

        /**
         * Stops the page only on a visible-to-hidden change, so repeated calls do not stop it
         * twice.
         */
        public void deactivate() {
            if (visible) {
                visible = false;
                ViewHolder pageView = this.pageView;
                if (pageView != null) pageView.stop();
            }
        }
    }
}
