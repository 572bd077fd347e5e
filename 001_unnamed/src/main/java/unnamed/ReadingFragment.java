/*
 * Hosts two child pages, offline news and saved pages, behind a bottom navigation bar. It switches
 * between them by showing one page and hiding the other. Both pages' action bar items are merged
 * into one list. visibilityMap records, for each item order, which page owns the item and whether
 * it is visible, and updateTabVisibility shows only the current page's visible items. onStart
 * hides the bar and forces saved pages when offline reading is unavailable.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadingFragment extends PlaceholderFragment {
    /**
     * Used when the arguments carry no start tab.
     */
    public static final ReadingTab DEFAULT_TAB = ReadingTab.OFFLINE_NEWS;
    /**
     * Keyed by action item order. Orders must be unique across both pages, or a later put
     * overwrites the earlier page's entry.
     */
    public Map<Integer, GenericPair<ReadingPageFragment, Boolean>> visibilityMap = new HashMap<>();
    public ReadingTab currentTab = DEFAULT_TAB;
    public BottomNavigationView bottomNavigation;
    public OfflineNewsFragment newsFragment;
    public ReadingPageFragment savedPagesFragment;

    public enum ReadingTab {
        OFFLINE_NEWS,
        SAVED_PAGES
    }

    public ReadingFragment() {
        this.newsFragment = new OfflineNewsFragment();
        this.savedPagesFragment = new SavedPagesFragment();
        // The provider fills visibilityMap when it creates items, not here.
        this.dialogView.withCallback(ActionBarItems.create(new TabItemProvider()));
        this.animationHelper.refreshVisibility();
    }

    public class TabItemProvider implements ActionBarItems.ItemProvider {
        public TabItemProvider() {
        }

        @Override
        public List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory factory) {
            // Offline news items come first in the merged list. Each call marks every item visible
            // again, which discards flags set earlier by onStateChanged.
            List<ActionBarItems.ActionItem> offlineItems = ReadingFragment.this.newsFragment.menuProvider
                    .createItems(context, factory);
            List<ActionBarItems.ActionItem> savedItems = ReadingFragment.this.savedPagesFragment.getMenuProvider()
                    .createItems(context, factory);
            List<ActionBarItems.ActionItem> actionItems = new ArrayList((savedItems.size() + offlineItems.size()));
            actionItems.addAll(offlineItems);
            actionItems.addAll(savedItems);
            for (ActionBarItems.ActionItem actionItem : offlineItems) {
                ReadingFragment.this.visibilityMap.put(
                        actionItem.order, new GenericPair(ReadingFragment.this.newsFragment, Boolean.valueOf(true)));
            }
            for (ActionBarItems.ActionItem actionItem : savedItems) {
                ReadingFragment.this.visibilityMap.put(
                        actionItem.order, new GenericPair(ReadingFragment.this.savedPagesFragment, Boolean.valueOf(true)));
            }
            return actionItems;
        }
    }

    /**
     * The tab is stored under "state" and is only applied when onCreateView runs.
     */
    public static ReadingFragment newInstance(ReadingTab defaultTab) {
        ReadingFragment offlineReadingFragment = new ReadingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", defaultTab);
        offlineReadingFragment.setArguments(bundle);
        return offlineReadingFragment;
    }

    @Override
    public void onStateChanged(int id, boolean isVisible) {
        // Unknown ids are ignored. A known id keeps its owning page and takes only the new
        // visibility flag.
        GenericPair pair = this.visibilityMap.get(id);
        if (pair != null) {
            this.visibilityMap.put(id, new GenericPair(pair.first, Boolean.valueOf(isVisible)));
            updateTabVisibility();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without the offline reading feature, the bar is hidden and saved pages is shown with its
        // own title.
        if (!AppServices.getOfflineReadingQueue().isFeatureAvailable()) {
            this.bottomNavigation.setVisibility(View.GONE);
            showSavedPages();
            setTitle(this.savedPagesFragment.getTitle());
        } else {
            this.bottomNavigation.setVisibility(View.VISIBLE);
            setTitle(R.string.offline_reading_title);
        }
        // When news is the visible page at start, its download click handler runs.
        if (this.newsFragment.isVisible()) {
            this.newsFragment.onDownloadClick();
        }
    }

    public final void addOfflineNewsItem(Menu menu) {
        this.newsFragment.getTitle();
        // The news tab uses a fixed string label, while the saved pages tab takes its label from
        // the fragment.
        menu.add(Menu.NONE, R.id.offline_reading_offline_news, Menu.NONE, R.string.offline_news_fragment_title)
                .setIcon(R.drawable.news_offline);
    }

    public final void addSavedPagesItem(Menu menu) {
        menu.add(Menu.NONE, R.id.offline_reading_saved_pages, Menu.NONE, this.savedPagesFragment
                .getTitle()).setIcon(R.drawable.offline_reading_saved_pages);
    }

    /**
     * An item is shown only when its page is the current one and its flag is true; otherwise it is
     * hidden. Items with no menu view are left unchanged. For example, on SAVED_PAGES a news item
     * flagged true is hidden.
     */
    public final void updateTabVisibility() {
        ReadingPageFragment currentTabFragment = this.currentTab == ReadingTab.OFFLINE_NEWS
                ? this.newsFragment : this.savedPagesFragment;
        for (Map.Entry<Integer, GenericPair<ReadingPageFragment, Boolean>> entry : this.visibilityMap.entrySet()) {
            GenericPair value = entry.getValue();
            View tabView = this.dialogView.findMenuView(entry.getKey().intValue());
            if (tabView != null) {
                if (currentTabFragment.equals(value.first)) {
                    Boolean bool = (Boolean) value.second;
                    if (bool != null && bool.booleanValue()) {
                        tabView.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
                tabView.setVisibility(View.GONE);
            }
        }
    }

    public final void showSavedPages() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(this.savedPagesFragment);
        transaction.hide(this.newsFragment);
        // commitAllowingStateLoss lets this run even after state has been saved, for example from
        // onStart. The switch can then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        this.currentTab = ReadingTab.SAVED_PAGES;
        updateTabVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_offline_reading, this.containerView, true);
        // A missing or null argument keeps the current tab, which is DEFAULT_TAB on first
        // creation.
        if (getArguments() != null && getArguments().containsKey("state")) {
            ReadingTab savedTab = (ReadingTab) getArguments().getSerializable("state");
            if (savedTab != null) {
                this.currentTab = savedTab;
            }
        }
        // Both children are added once, the current one shown and the other hidden. Tabs then
        // switch by show and hide, so neither fragment is recreated.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The isAdded checks stop a child from being added twice when the view is recreated.
        if (!this.newsFragment.isAdded()) {
            transaction.add(R.id.fragment_container, this.newsFragment);
        }
        if (!this.savedPagesFragment.isAdded()) {
            transaction.add(R.id.fragment_container, this.savedPagesFragment);
        }
        switch (this.currentTab) {
            case SAVED_PAGES:
                transaction.show(this.savedPagesFragment);
                transaction.hide(this.newsFragment);
                break;
            case OFFLINE_NEWS:
                transaction.show(this.newsFragment);
                transaction.hide(this.savedPagesFragment);
                break;
        }
        transaction.commit();
        updateTabVisibility();
        this.bottomNavigation = (BottomNavigationView) this.containerView.findViewById(R.id.bottom_navigation_view);
        Menu menu = this.bottomNavigation.getMenu();
        if (this.bottomNavigation.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            addSavedPagesItem(menu);
            addOfflineNewsItem(menu);
        } else {
            addOfflineNewsItem(menu);
            addSavedPagesItem(menu);
        }
        this.bottomNavigation.invalidate();
        switch (this.currentTab) {
            case SAVED_PAGES:
                // The selection is made before the listener is attached, so this initial choice
                // does not trigger a tab switch.
                this.bottomNavigation.setSelectedItemId(R.id.offline_reading_saved_pages);
                break;
            case OFFLINE_NEWS:
                this.bottomNavigation.setSelectedItemId(R.id.offline_reading_offline_news);
                break;
        }
        this.bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.offline_reading_offline_news:
                    // Does the same as showSavedPages for the news page, and also runs its
                    // download click each time the tab is picked.
                    FragmentTransaction newsTransaction = getChildFragmentManager().beginTransaction();
                    newsTransaction.hide(this.savedPagesFragment);
                    newsTransaction.show(this.newsFragment);
                    newsTransaction.commitAllowingStateLoss();
                    this.currentTab = ReadingTab.OFFLINE_NEWS;
                    updateTabVisibility();
                    this.newsFragment.onDownloadClick();
                    return true;

                case R.id.offline_reading_saved_pages:
                    showSavedPages();
                    return true;

                default:
                    // Returning false tells the bar not to select an unknown item.
                    return false;
            }
        });
        return this.contentView;
    }
}
