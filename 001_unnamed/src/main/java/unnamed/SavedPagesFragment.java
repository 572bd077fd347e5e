/*
 * Shows the saved pages folder as a RecyclerView with an empty-state panel and a sort action.
 * onCreateView builds the empty panel and a SavedPagesAdapter whose order is read from the sp_sort
 * preference, and the sort menu writes that preference back. A data observer switches between the
 * list and the empty panel as the item count changes. onDestroyView detaches the adapter from its
 * items, its folder and the view. Taps and the context menu go through handleItemClick, which
 * either passes a gzipped page to loadSavedPages or opens the page in place or in a new tab.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.favorites.SavedPageItemActivateOperation;
import com.opera.android.favorites.SavedPagesFragmentOpenEvent;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Flat "Saved pages" list: supports opening, removal and editing. Sorted by name or by time.
 */
public class SavedPagesFragment extends ReadingPageFragment implements PageActionListener {

    public SavedPagesAdapter adapter;

    public RecyclerView recyclerView;

    public View emptyView;

    /**
     * The menu is built fresh on each tap. It offers both comparators and preselects the one
     * matching the adapter's current order.
     */
    public final View.OnClickListener sortButtonClickListener = view -> {
        SortPopupMenu menu = new SortPopupMenu(getActivity(), this.sortMenuCallback, view, Gravity.END);
        menu.popup.showIcons = false;
        menu.setTitle(R.string.download_sort_header);
        menu.addItem(R.string.download_sort_by_name, SavedPagesAdapter.titleComparator);
        menu.addItem(R.string.download_sort_by_time, SavedPagesAdapter.recentComparator);
        menu.setSelected(!this.adapter.isSortedByTitle()
                ? R.string.download_sort_by_time
                : R.string.download_sort_by_name);
        menu.show();
    };
    public final SortPopupMenu.Listener sortMenuCallback =
            new SortPopupMenu.Listener() {
                @Override
                public boolean onItemSelected(Object data) {
                    Comparator comparator = (Comparator) data;
                    // Comparators are compared by identity, so picking the current order again
                    // skips the resort. The preference is still written either way, with true
                    // meaning sorted by title.
                    if (adapter.comparator != comparator) {
                        adapter.comparator = comparator;
                        adapter.sortItems();
                    }
                    preferences.edit().putBoolean("sp_sort",
                            adapter.isSortedByTitle()).apply();
                    return true;
                }

                @Override
                public void onDismissed() {
                }
            };
    public final ActionBarItems.ItemProvider actionProvider = new SortActionProvider();
    /**
     * Bookmarks preference category. Its sp_sort flag is true when sorted by title and is read
     * with false as the default.
     */
    public final SharedPreferences preferences;
    public final EmptyStateObserver adapterObserver = new EmptyStateObserver();

    public SavedPagesFragment() {
        preferences = AppServices.getPreferences(PrefCategory.BOOKMARKS);
    }

    @Override
    public int getTitle() {
        return R.string.saved_pages_favorite_folder_name;
    }

    @Override
    public ActionBarItems.ItemProvider getMenuProvider() {
        return actionProvider;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Posts the open event on every attach, not only the first one.
        EventBus.post(new SavedPagesFragmentOpenEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_pages, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.saved_pages_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));

        // The _ICON_ placeholder in the message is replaced by the tinted menu glyph. Calling
        // mutate keeps the tint from reaching other users of the same drawable.
        String message = getString(R.string.saved_pages_empty_message_with_placeholder);
        TextDrawable icon = (TextDrawable) GlyphDrawables.loadDrawable(getContext(),
                R.string.glyph_omnibar_menu_span_placeholder).mutate();
        icon.setColor(ContextCompat.getColor(getContext(), R.color.favorite_empty_text));
        Spannable description = CoroutineUtils.formatIfArgs(message, "_ICON_", icon, 1, 0);

        Context context = view.getContext();
        View emptyContainer = view.findViewById(R.id.listview_empty_container);
        TextView titleView = EmptyViewUtils.getTitleView(emptyContainer);
        Drawable emptyIcon = GlyphDrawables.loadDrawable(context, R.string.glyph_saved_pages_empty);
        titleView.setText(R.string.saved_pages_empty_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, emptyIcon, null, null);
        TextView textView = (TextView) emptyContainer.findViewById(R.id.listview_empty_text);
        if (description != null) {
            textView.setText(description);
        } else {
            textView.setText(0);
        }
        this.emptyView = emptyContainer;

        adapter = new SavedPagesAdapter(AppServices.getFavoriteManager().getSavedPagesFolder(), this,
                preferences.getBoolean("sp_sort", false));
        recyclerView.setAdapter(adapter);

        // Registered before the first updateEmptyState so that later changes keep the panel in
        // step; onDestroyView unregisters it.
        adapter.registerAdapterDataObserver(adapterObserver);
        updateEmptyState();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the adapter from each item's change listeners and from the folder's listeners,
        // then detaches it from the list. The view fields are nulled so that updateEmptyState
        // returns early until the view is created again.
        adapter.unregisterAdapterDataObserver(adapterObserver);
        for (FavoriteItem node : adapter.items) {
            node.changeListeners.remove(adapter);
        }
        FavoriteFolder folder = adapter.source;
        if (folder != null) {
            folder.listeners.remove(adapter);
        }
        recyclerView.setAdapter(null);
        recyclerView = null;
        emptyView = null;
        super.onDestroyView();
    }

    /**
     * Builds a three-option menu for one item, with open in new tab, delete and edit. Each
     * option's id is its own label string id, so onOptionSelected switches on those ids. The menu
     * is shown anchored to the list.
     */
    public final void showContextMenu(final SavedPageItem item) {
        Context context = getContext();
        // Nothing is shown when the fragment has no context, for example when it is detached.
        if (context == null) return;
        ContextMenuSpec.ContextMenuCallback menu = new ContextMenuSpec.ContextMenuCallback() {
            @Override
            public List<ContextMenuSpec.ContextMenuOption> getOptions() {
                return Arrays.asList(
                        new ContextMenuSpec.ContextMenuOption(R.string.ctx_menu_open_in_new_tab,
                                R.string.ctx_menu_open_in_new_tab),
                        new ContextMenuSpec.ContextMenuOption(R.string.delete_button,
                                R.string.delete_button),
                        new ContextMenuSpec.ContextMenuOption(R.string.edit_button,
                                R.string.edit_button));
            }

            @Override
            public boolean onOptionSelected(int action) {
                switch (action) {
                    // Edit opens FavoriteEditFragment keyed by the item's id. The fragment is
                    // added on top and put on the back stack, so Back returns to this list.
                    case R.string.edit_button:
                        FavoriteItem favorite = item;
                        FavoriteEditFragment fragment = new FavoriteEditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong("favorite-id", favorite.getId());
                        fragment.setArguments(bundle);
                        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
                        builder.transition = ShowFragmentOperation.Transition.Add;
                        builder.addToBackStack = true;
                        EventBus.post(builder.build());
                        break;
                    case R.string.delete_button:
                        // Delete removes the item straight away, with no confirmation step.
                        item.remove();
                        break;
                    case R.string.ctx_menu_open_in_new_tab:
                        handleItemClick(item, true);
                        break;
                }
                // Every option, known or not, reports the selection as handled.
                return true;
            }

            public void onDismissed(ContextMenuSpec contextMenu) {
            }
        };
        // Anchored to the list; the menu title comes from getDisplayTitle(title, url), which a
        // favorite answers under getIconUrl and getSearchText.
        new ContextMenuPresenter(menu, recyclerView,
                CoroutineUtils.getDisplayTitle(item.getIconUrl(), item.getSearchText()))
                .show(context);
    }

    /**
     * With openInTab, the page's file URL is loaded in a tab. Otherwise an activate operation is
     * posted and the hosting fragment, if there is one, is closed.
     */
    public final void openPage(SavedPageItem item, boolean openInTab) {
        if (openInTab) {
            DeviceUtils.openUrlInTab(getActivity(), item.getFileUrl(), false, true, Browser.NavigationReason.SavedPage, BrowserGotoOperation.TargetMode.SAME_AS_LAST_ACTIVE);
        } else {
            EventBus.post(new SavedPageItemActivateOperation(item));
            BaseFragment host = this.host;
            if (host != null) {
                host.close();
            }
        }
    }

    public final void handleItemClick(SavedPageItem item, boolean openInTab) {
        PageThumbnail download = item.status;
        // Without a status object the page is handled like status ordinal 3. A gzipped page is
        // passed to loadSavedPages instead of being opened, and any other page opens right away.
        if (download == null) {
            SavedPagesManager manager = AppServices.getOfflineStore();
            if (manager.isGzipped(item)) {
                manager.loadSavedPages(item);
            } else {
                openPage(item, openInTab);
            }
        } else {
            // States 0 and 1 do nothing; 2 opens directly; 3 may need unpacking first.
            int ordinal = download.status.ordinal();
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2) {
                    openPage(item, openInTab);
                } else if (ordinal == 3) {
                    SavedPagesManager manager = AppServices.getOfflineStore();
                    if (manager.isGzipped(item)) {
                        manager.loadSavedPages(item);
                    } else {
                        openPage(item, openInTab);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until onCreateView has set all three fields, and again once onDestroyView has
     * cleared them. With zero items the empty panel takes the list's place.
     */
    public final void updateEmptyState() {
        if (adapter == null || emptyView == null || recyclerView == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sort action.
     */
    public class SortActionProvider implements ActionBarItems.ItemProvider {
        @Override
        public List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory factory) {
            // A single icon item whose tap opens the sort popup.
            return Collections.singletonList(((ActionBarItems.DefaultItemFactory) factory).createIconItem(
                    GlyphDrawables.loadDrawable(context, R.string.glyph_actionbar_sort),
                    sortButtonClickListener,
                    R.id.saved_pages_action_sort_id));
        }
    }

    /**
     * onChanged and item-range removals are handled. Other item-range notifications such as inserts
     * alone do not refresh the empty state.
     */
    public class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    }
}
