/*
 * Base view holder for favorite items. While bound it keeps one BusEvents subscriber on EventBus,
 * which onUnbind removes. A dropped favorite is routed by drop type to the subclass's click
 * handling or to the edit screen. A plus-button press opens a dialog to add favorites from open
 * tabs, and a sync status change calls the onSyncStatusChanged hook. Both screens are shown by
 * posting a ShowFragmentOperation with the Add transition.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.dragndrop.DragAreaObjectDroppedEvent;
import com.opera.android.favorites.PlusButtonFavoritePressedEvent;
import com.opera.android.sync.SyncStatusEvent;

import java.util.ArrayList;

public abstract class FavoriteViewHolder
extends SectionItemViewHolder {
    public BusEvents busListener;
    public final ScrollObservable dragHelper;
    public final ReorderableLayout favoritesRepo;

    public FavoriteViewHolder(View view, ReorderableLayout reorderableLayout, ScrollObservable scrollObservable) {
        super(view);
        this.favoritesRepo = reorderableLayout;
        this.dragHelper = scrollObservable;
    }

    /**
     * Static forwarders used by the inner subscriber.
     */
    public static void openTabsDialogFor(FavoriteViewHolder favoriteViewHolder) {
        favoriteViewHolder.showOpenTabsDialog();
    }

    public static void showFavoriteDetailFor(FavoriteViewHolder favoriteViewHolder, Object object) {
        favoriteViewHolder.showFavoriteDetail(object);
    }

    /**
     * The item must be a NativeFavoriteItem; any other type fails the cast. The edit fragment finds the
     * entry by the "favorite-id" argument.
     */
    public final void showFavoriteDetail(Object object) {
        NativeFavoriteItem favoriteEntry = (NativeFavoriteItem)object;
        FavoriteEditFragment favoriteEditFragment = new FavoriteEditFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("favorite-id", favoriteEntry.getId());
        favoriteEditFragment.setArguments(bundle);
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(favoriteEditFragment);
        builder.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(builder.build());
    }

    public abstract void onItemClicked(Object item);

    /** Sync was signed in or out. */
    public void onSyncStatusChanged() {
    }

    @Override
    public void onUnbind() {
        // Drops the subscriber so an unbound holder stops reacting to bus events; a later bind
        // registers a fresh one.
        BusEvents busEvents = this.busListener;
        if (busEvents != null) {
            EventBus.unregister(busEvents);
            this.busListener = null;
        }
    }

    /**
     * Returns at once while AddFavoriteFragment.active is set, so repeated plus presses open only
     * one dialog.
     */
    public final void showOpenTabsDialog() {
        if (AddFavoriteFragment.active) {
            return;
        }
        AddFavoriteFragment.active = true;
        Iterable tabs = AppServices.getSortingProvider().tabs;
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        // Offer only the tabs that are ready
        for (BrowserTab browserTab : (Iterable<BrowserTab>)tabs) {
            if (browserTab.isInitialized()) continue;
            // Tabs for which isInitialized returns true are skipped. urls and titles stay
            // index-aligned, with one pair per tab added.
            urls.add(browserTab.getUrl());
            titles.add(browserTab.getTitle());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putStringArrayList("titles", titles);
        AddFavoriteFragment addFavoriteFragment = new AddFavoriteFragment();
        addFavoriteFragment.setArguments(bundle);
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(addFavoriteFragment);
        builder.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(builder.build());
    }

    @Override
    public void onBind(ListItem listItem) {
        super.onBind(listItem);
        this.registerBus();
    }

    /**
     * Registers at most once, so binding again without an unbind does not subscribe twice.
     */
    public final void registerBus() {
        if (this.busListener == null) {
            this.busListener = new BusEvents();
            EventBus.register(this.busListener);
        }
    }

    public class BusEvents {
        public BusEvents() {
        }

        @Subscribe
        public void onObjectDropped(DragAreaObjectDroppedEvent dragAreaObjectDroppedEvent) {
            if (!(dragAreaObjectDroppedEvent.object instanceof FavoriteItem)) {
                return;
            }
            // Ordinal 0 is handled as a click and ordinal 1 opens the edit screen; any other drop
            // type is ignored.
            switch (dragAreaObjectDroppedEvent.dropType.ordinal()) {
                default: {
                    break;
                }
                case 1: {
                    FavoriteViewHolder.showFavoriteDetailFor(FavoriteViewHolder.this, dragAreaObjectDroppedEvent.object);
                    break;
                }
                case 0: {
                    FavoriteViewHolder.this.onItemClicked(dragAreaObjectDroppedEvent.object);
                }
            }
        }

        @Subscribe
        public void onPlusPressed(PlusButtonFavoritePressedEvent plusButtonFavoritePressedEvent) {
            FavoriteViewHolder.openTabsDialogFor(FavoriteViewHolder.this);
        }

        @Subscribe
        public void onSyncStatus(SyncStatusEvent event) {
            FavoriteViewHolder.this.onSyncStatusChanged();
        }
    }
}
