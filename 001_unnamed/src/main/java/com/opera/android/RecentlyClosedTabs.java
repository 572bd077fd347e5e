/*
 * Keeps up to ten recently closed tabs, newest first, in a lazily created shared instance whose
 * list is mirrored in SharedPreferences under indexed title and URL keys. add records a closing
 * tab. The dialog lists the entries and reopens a clicked one in a new tab, removing it from the
 * list. Each change is written back through save.
 */
package com.opera.android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BuilderUtil;
import unnamed.DialogButtonLayout;
import unnamed.EventBus;
import unnamed.PrefCategory;

public class RecentlyClosedTabs {
    private static final int CLOSED_TABS_LIMIT = 10;
    /**
     * Created lazily by ensureInstance; the dialog reads its tabs directly.
     */
    public static RecentlyClosedTabs instance;

    public static class ClosedTab {
        public final String title;
        public final String url;

        public ClosedTab(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static class ShowOperation {
    }

    public static class RecentlyClosedTabsDialog extends Dialog implements View.OnClickListener {

        public RecentlyClosedTabsDialog(Context context) {
            super(context, R.style.OperaDialog);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.recently_closed_tabs);

            // Anchors the dialog to the top right corner, or the top left for right-to-left
            // layouts, offset by the same margin on both axes.
            final boolean rightToLeft = DialogButtonLayout.resolveDirection(getContext()) == 1;
            final Window win = getWindow();
            final WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = (rightToLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
            final Resources res = getContext().getResources();
            params.x = params.y =
                    res.getDimensionPixelSize(R.dimen.tab_bar_context_menu_margin);
            win.setAttributes(params);

            TextView dialogTitleView = (TextView) findViewById(com.leanplum.fcm.R.id.title);
            dialogTitleView.setText(res.getString(R.string.recently_closed_tabs_title));

            final ViewGroup container = (ViewGroup) findViewById(R.id.container);
            // The first next() has no hasNext check before it, so the list must not be empty when
            // the dialog is created.
            Iterator<ClosedTab> iterator = instance.tabs.iterator();
            container.addView(createItemView(iterator.next(), container));
            while (iterator.hasNext()) {
                container.addView(createItemView(iterator.next(), container));
            }
        }

        public final View createItemView(ClosedTab tab, ViewGroup container) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.recently_closed_tab_item, container, false);
            view.setText(tab.title);
            // The URL is stored as the tag so that onClick can find the entry again.
            view.setTag(tab.url);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            final String url = (String) v.getTag();
            EventBus.post(new OpenInNewTabOperation(url));

            ensureInstance();
            RecentlyClosedTabs closedTabsCache = instance;
            for (ClosedTab tab : closedTabsCache.tabs) {
                // Removes only the first entry with this URL and breaks right away, so the loop's
                // iterator is not used again after the list changes.
                if (url.equals(tab.url)) {
                    closedTabsCache.tabs.remove(tab);
                    closedTabsCache.save();
                    break;
                }
            }

            dismiss();
        }
    }

    /**
     * Newest first; addTab keeps the URLs unique and the size at most CLOSED_TABS_LIMIT.
     */
    public final LinkedList<ClosedTab> tabs = new LinkedList<ClosedTab>();
    public final SharedPreferences prefs;

    public static void ensureInstance() {
        if (instance == null) {
            instance = new RecentlyClosedTabs();
        }
    }

    public static void add(BrowserTab tab) {
        ensureInstance();
        instance.addTab(tab);
    }

    public static boolean hasNoTabs() {
        ensureInstance();
        return instance.tabs.isEmpty();
    }

    public RecentlyClosedTabs() {
        prefs = AppServices.getPreferences(PrefCategory.CLOSED_TABS);
        tabs.clear();
        // Reads slots 0 to 9 and skips any with an empty URL, so gaps in storage just make the
        // list shorter.
        for (int i = 0; i < CLOSED_TABS_LIMIT; ++i) {
            final String title =
                    prefs.getString("recently_closed_tabs_item_title_" + i, "");
            final String url = prefs.getString("recently_closed_tabs_item_url_" + i, "");
            if (!TextUtils.isEmpty(url)) {
                tabs.add(new ClosedTab(title, url));
            }
        }
    }

    public final void save() {
        SharedPreferences.Editor editor = prefs.edit();
        // Clears every key first, so slots past the current size are not left behind; shrinking
        // from 4 entries to 3 removes slot 3.
        editor.clear();
        int i = 0;
        for (ClosedTab tab : tabs) {
            editor.putString(BuilderUtil.concatStrInt("recently_closed_tabs_item_title_", i), tab.title);
            editor.putString("recently_closed_tabs_item_url_" + i, tab.url);
            ++i;
        }
        editor.apply();
    }

    public final void addTab(BrowserTab tab) {
        final String url = tab.getUrl();
        // Tabs without a URL are not recorded.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // remove duplicates - only the most recent closed instance will be kept
        for (ClosedTab closedTab : tabs) {
            if (url.equals(closedTab.url)) {
                tabs.remove(closedTab);
                break;
            }
        }

        // Trims to 9 before adding, dropping the oldest first, so after addFirst the list holds at
        // most 10.
        while (tabs.size() >= CLOSED_TABS_LIMIT) {
            tabs.removeLast();
        }
        // The stored title is whatever getHostName returns for the tab.
        final String title = tab.getHostName();
        tabs.addFirst(new ClosedTab(title, url));
        save();
    }
}
