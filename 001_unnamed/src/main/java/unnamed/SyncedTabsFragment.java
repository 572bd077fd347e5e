/*
 * Shows each synced session as one page of a pager, with the page listing that session's tabs.
 * getItems refills a reused list from the push store, and createPage inflates a list page whose
 * SessionViewHolder routes clicks back to this fragment. createListAdapter flattens every window's
 * tabs into a TabAdapter and registers it in adapters until the holder's release removes it. The
 * tag of the page last left is saved to preferences, and findInitialPosition reopens on it.
 * Orientation changes flip portrait and refresh the registered adapters so rows are reinflated
 * with the matching layout.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ContentView;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.SyncedIconView;
import com.opera.android.sync.SyncedSession;
import com.opera.android.sync.SyncedSessionTab;
import com.opera.android.sync.SyncedSessionWindow;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SyncedTabsFragment extends BaseFavoritesFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Adapters of live pages, refreshed when orientation flips; added in createListAdapter and
     * removed in SessionViewHolder.release.
     */
    public final List<BaseAdapter> adapters = new ArrayList<>();
    /**
     * Reused by every getItems call, so a list returned earlier changes on the next call.
     */
    public final ArrayList<SyncedSession> sessions = new ArrayList<>();
    /**
     * Natural height of the portrait dummy row, measured once in onCreateView and forced onto each
     * newly inflated portrait row.
     */
    public int portraitHeight;
    /**
     * Compared with the Boolean tag on recycled rows, so a row inflated for the other orientation
     * is not reused.
     */
    public boolean portrait;

    public SyncedTabsFragment() {
        super(R.string.synced_tabs_title);
    }

    public static void show() {
        ShowFragmentOperation.Builder builder =
                ShowFragmentOperation.builderFor(new SyncedTabsFragment());
        // The tag lets the fragment be found again. It goes on the back stack, which Back and its
        // close pop; the entry's name is the one the sync pages opened from it pop back down to.
        builder.tag = "synced-fragment";
        builder.operationName = "synced-fragment";
        EventBus.post(builder.build());
    }

    @Override
    public BaseItemHolder createPage(ViewGroup parent, Object item) {
        SyncedSession session = (SyncedSession) item;

        // The layout is not attached here; the holder receives the list found inside it as its
        // pager.
        final ViewGroup container = (ViewGroup) inflater.inflate(
                R.layout.synced_tabs_list, parent, false);
        return new SessionViewHolder(
                container, (AdapterView) container.findViewById(R.id.list), session);
    }

    @Override
    public int findInitialPosition(List items) {
        // Returns the index of the session whose tag matches the saved one; for example, a match
        // on the third session gives 2. It gives -1 when nothing is saved or no session matches.
        String prev = AppServices.getPreferences(PrefCategory.SYNC).getString("last-shown-synced-tab-tag", null);
        if (prev == null) return -1;
        int buttonPos = 0;
        for (Object item : items) {
            if (prev.equals(((SyncedSession) item).getSessionTag()))
                return buttonPos;

            ++buttonPos;
        }
        return -1;
    }

    @Override
    public ListAdapter createListAdapter(Object item) {
        SyncedSession session = (SyncedSession) item;
        Context context = this.getActivity();
        SyncedSessionWindow[] windows = session.getWindows();
        List tabList = new ArrayList();
        // Tabs of all windows are concatenated in window order, so one page lists every tab of the
        // session.
        for (int i = 0; i < windows.length; ++i) {
            tabList.addAll(Arrays.asList(windows[i].getTabs()));
        }

        SyncedSessionTab[] tabs = (SyncedSessionTab[]) tabList.toArray(new SyncedSessionTab[tabList.size()]);
        TabAdapter adapter = new TabAdapter(context, tabs);
        // Registered so onConfigurationChanged can notify it; release removes it again.
        this.adapters.add(adapter);
        return adapter;
    }

    @Override
    public Date getLastSynced(Object item) {
        return ((SyncedSession) item).getModified();
    }

    @Override
    public String getTitle(Object item) {
        return ((SyncedSession) item).getSessionName();
    }

    @Override
    public void onPageLeft(Object item) {
        // Saves the page being left, which findInitialPosition reads the next time the fragment
        // opens.
        AppServices.getPreferences(PrefCategory.SYNC).edit()
                .putString("last-shown-synced-tab-tag", ((SyncedSession) item).getSessionTag()).apply();
    }

    @Override
    public View createEmptyView() {
        EmptyViewBuilder builder = new EmptyViewBuilder(R.string.synced_tabs_empty_view_title, R.string.synced_tabs_empty_view_text, R.string.glyph_synced_tabs_empty, null);

        return builder.build(containerView);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean isPortrait = true;
        // Every orientation other than portrait, including undefined, counts as landscape.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }

        // Adapters are notified only on a real change; their getView then rejects rows tagged with
        // the other orientation.
        if (isPortrait != this.portrait) {
            this.portrait = isPortrait;
            for (BaseAdapter adapter : this.adapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, parent, savedInstanceState);
        // Sets the starting orientation, so the first onConfigurationChanged compares against the
        // current state.
        this.portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        View dummy = this.inflater.inflate(R.layout.synced_tab_portrait_dummy, this.containerView, false);
        // A measure spec of 0 is UNSPECIFIED in both directions, so the measured height is the
        // layout's natural height.
        dummy.measure(0, 0);
        this.portraitHeight = dummy.getMeasuredHeight();
        return this.contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // TabAdapter.getView stores the tab on each row under this key.
        SyncedSessionTab tab = (SyncedSessionTab) view.getTag(R.id.synced_items_item);
        String url = tab.getUrl();
        // An empty or null URL falls back to the tab title as the address to open.
        if (TextUtils.isEmpty(url)) {
            url = tab.getTitle();
        }

        BaseFavoritesFragment.openUrl(url, Browser.NavigationReason.SyncedTab);
        // The fragment closes after handing the URL to the browser.
        this.close();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SyncedSessionTab tab = (SyncedSessionTab) view.getTag(R.id.synced_items_item);
        String rawUrl = tab.getUrl();
        // Uses the same title fallback as a click; the value is final so the menu callback can
        // capture it.
        final String url = TextUtils.isEmpty(rawUrl) ? tab.getTitle() : rawUrl;

        new ContextMenuPresenter(new ContextMenuSpec.ContextMenuCallback() {
            @Override
            public void onShow(ContextMenuSpec spec) {
            }

            @Override
            public List<ContextMenuSpec.ContextMenuOption> getOptions() {
                // The string resource ids double as option ids, which onOptionSelected compares
                // against.
                ContextMenuSpec.ContextMenuOption[] options = new ContextMenuSpec.ContextMenuOption[2];
                options[0] = new ContextMenuSpec.ContextMenuOption(R.string.ctx_menu_open_in_background_tab, R.string.ctx_menu_open_in_background_tab);
                options[1] = new ContextMenuSpec.ContextMenuOption(R.string.ctx_menu_copy_link, R.string.ctx_menu_copy_link);
                return Arrays.asList(options);
            }

            @Override
            public boolean onOptionSelected(int optionId) {
                // Copy link goes to the clipboard, and the background-tab option opens the URL in
                // a tab; every option id reports as handled.
                if (optionId != R.string.ctx_menu_copy_link) {
                    if (optionId == R.string.ctx_menu_open_in_background_tab) {
                        DeviceUtils.openUrlInTab(SyncedTabsFragment.this.getActivity(), url, false, true, Browser.NavigationReason.SyncedTab, BrowserGotoOperation.TargetMode.SAME_AS_LAST_ACTIVE);
                    }
                } else {
                    DeviceUtils.copyToClipboard(url);
                }

                return true;
            }
        }, this.containerView, tab.getThumbnailUrl()).show(view.getContext());
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public List<SyncedSession> getItems() {
        // The shared list is cleared and refilled in store order rather than replaced.
        SyncedSession[] syncedSessions = AppServices.getPushStore().getSessions();
        this.sessions.clear();
        this.sessions.ensureCapacity(syncedSessions.length);
        for (int i = 0; i < syncedSessions.length; ++i) {
            this.sessions.add(syncedSessions[i]);
        }

        return this.sessions;
    }

    public class SessionViewHolder extends BaseFavoritesFragment<SyncedSession>.BaseItemHolder {
        public SessionViewHolder(ViewGroup container, AdapterView<ListAdapter> pager, SyncedSession session) {
            super(container, pager, session);
            ListView listView = (ListView) container.findViewById(R.id.list);
            // The fragment itself handles clicks; release unsets both listeners again.
            listView.setOnItemClickListener(SyncedTabsFragment.this);
            listView.setOnItemLongClickListener(SyncedTabsFragment.this);
        }

        @Override
        public void release() {
            // Removes whatever adapter the pager holds, so it is no longer refreshed on
            // orientation changes.
            SyncedTabsFragment.this.adapters.remove(this.pager.getAdapter());
            ListView listView = (ListView) this.container.findViewById(R.id.list);
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
        }
    }

    public class TabAdapter extends ArrayAdapter<SyncedSessionTab> {
        public TabAdapter(Context context, SyncedSessionTab[] tabs) {
            super(context, 0, tabs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View reusable = null;
            // A recycled row is reused only when its untagged Boolean matches the current
            // orientation; anything else, including a missing tag, leads to a fresh inflate.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof Boolean && (((Boolean) tag).booleanValue())
                        == SyncedTabsFragment.this.portrait) {
                    reusable = convertView;
                }
            }

            RelativeLayout layout = (RelativeLayout) reusable;
            if (layout == null) {
                int layoutId = SyncedTabsFragment.this.portrait ? R.layout.synced_tab_portrait : R.layout.synced_tab_landscape;
                layout = (RelativeLayout) SyncedTabsFragment.this.inflater.inflate(layoutId, parent, false);
                // Portrait rows get the fixed height measured from the dummy layout.
                if (SyncedTabsFragment.this.portrait) {
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.height = SyncedTabsFragment.this.portraitHeight;
                    layout.setLayoutParams(layoutParams);
                }

                // Marks the row with the orientation it was built for, which the reuse check above
                // reads.
                layout.setTag(Boolean.valueOf(SyncedTabsFragment.this.portrait));
            }

            TextView titleView = ((TextView) layout.findViewById(com.leanplum.fcm.R.id.title));
            TextView urlView = ((TextView) layout.findViewById(R.id.url));
            SyncedIconView iconView = ((SyncedIconView) layout.findViewById(com.leanplum.fcm.R.id.icon));
            SyncedSessionTab tab = this.getItem(position);
            // The keyed tag is separate from the orientation tag, so both can live on the same
            // row.
            layout.setTag(R.id.synced_items_item, tab);
            titleView.setText(tab.getTitle());
            String displayUrl = UrlUtils.stripWebPrefix(tab.getUrl());
            // Drops the final character only when the first occurrence of code 47 is the last
            // character, so a URL containing it earlier is shown whole.
            urlView.setText((!displayUrl.isEmpty() && displayUrl.indexOf(47) == displayUrl.length() - 1 ?
                    displayUrl.substring(0, displayUrl.length() - 1) : displayUrl));
            iconView.setIconName(tab.getUrl());
            // Every row requests a divider both before and after it.
            layout.setTag(R.id.viewgroup_divider_before, Boolean.valueOf(true));
            layout.setTag(R.id.viewgroup_divider_after, Boolean.valueOf(true));
            return layout;
        }
    }
}
