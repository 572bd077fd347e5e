/*
 * Wraps a news feed view so that its whole content appears as a single horizontally scrolling
 * card. The section listens to the delegate's item changes and holds either zero or one
 * CarouselItem. It inserts or removes that item through its ListUpdateBus only when the delegate
 * switches between empty and non-empty. AdapterProvider builds the nested RecyclerView for that
 * item. CarouselViewHolder binds the item's adapter, saves and restores its scroll state, and
 * feeds edge spacing to the one SpacingDecoration shared by all holders. Load-state listeners and
 * the controller are forwarded to the delegate.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.ExtraLayoutSpaceLinearLayoutManager;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CarouselSection implements NewsFeedView {

    public final NewsFeedView delegate;
    public final List<ListItem> items = new ArrayList<>();
    public final ListUpdateBus updater = new ListUpdateBus();
    public final AdapterProvider adapterProvider;
    public final SpacingDecoration decoration = new SpacingDecoration();
    public final ItemCallbacks pool;
    public final int cardWidth;

    /**
     * True while items holds the carousel item; it is compared against the delegate's emptiness so
     * that events fire only on a change.
     */
    public boolean hasItems;
    /**
     * Notified from every CarouselViewHolder when its card stops scrolling; being a HashSet, a
     * listener added twice is called once, and the call order is unspecified.
     */
    public final HashSet<ScrollListener> scrollCallbacks = new HashSet<>(1);

    /**
     * Base horizontal gap in pixels: SpacingDecoration puts half of it on each side of inner
     * cards, and onBoundsChanged uses it in place of a zero left or right space.
     */
    public static final int SPACING = (int) DeviceUtils.dpToPx(8.0f);
    public final TabsPresenter presenter;

    /**
     * Multiplies a fraction by DeviceUtils.getSmallerDimension(); every card size below is derived
     * this way.
     */
    public static float scale(float value) {
        return value * DeviceUtils.getSmallerDimension();
    }

    public static int getLargeCardWidth() {
        return Math.round(scale(0.7f));
    }

    /**
     * Heights keep a 1.78 width-to-height ratio. With a smaller dimension of 1080, the large card
     * is 756 by round(424.72) = 425, and the small card is round(464.4) = 464 by round(260.9) =
     * 261.
     */
    public static int getLargeCardHeight() {
        return Math.round(scale(0.7f) / 1.78f);
    }

    public static int getSmallCardWidth() {
        return Math.round(scale(0.43f));
    }

    public static int getSmallCardHeight() {
        return Math.round(scale(0.43f) / 1.78f);
    }

    public CarouselSection(NewsFeedView delegate, RecyclerView.RecycledViewPool pool, ItemCallbacks viewPoolProvider) {
        this(delegate, pool, viewPoolProvider, true, false, null);
    }

    /**
     * recycleChildren only decides whether cards get the card background, and small picks the card
     * width passed as extra layout space. The item listener is registered before the first
     * updateVisibility, which fills items at once if the delegate already has content; no listener
     * can have been added through addItemListener yet, so that first insertion reaches none.
     */
    public CarouselSection(NewsFeedView newsFeed, RecyclerView.RecycledViewPool pool, ItemCallbacks viewPoolProvider, boolean recycleChildren, boolean small, TabsPresenter presenter) {
        this.adapterProvider = new AdapterProvider(decoration, pool, recycleChildren);
        delegate = newsFeed;
        this.pool = viewPoolProvider;
        cardWidth = small ? getSmallCardWidth() : getLargeCardWidth();
        delegate.addItemListener(new ItemChangeListener());
        this.presenter = presenter;
        updateVisibility();
    }

    /**
     * Inserts one CarouselItem at position 0 when the delegate becomes non-empty and removes it
     * when the delegate becomes empty. A fresh CarouselAdapter over the delegate and its right
     * adapter is built on each insertion. Changes that leave the delegate non-empty dispatch
     * nothing from here.
     */
    public final void updateVisibility() {
        boolean isNotEmpty = delegate.getItemCount() > 0;
        if (hasItems != isNotEmpty) {
            hasItems = isNotEmpty;
            if (hasItems) {
                items.add(new CarouselItem(new CarouselAdapter(delegate, delegate.getRightAdapter(), new HolderBindingContext(pool, null, presenter))));
                updater.dispatchInserted(0, items);
            } else {
                // The size is read before clear() so that the removal event reports how many items
                // went.
                int itemCount = items.size();
                items.clear();
                updater.dispatchRemoved(0, itemCount);
            }
        }
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        updater.listeners.add(listener);
    }

    @Override
    public void addListener(LoadStateListener loadStateListener) {
        delegate.addListener(loadStateListener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        updater.listeners.remove(listener);
    }

    @Override
    public void removeListener(LoadStateListener loadStateListener) {
        delegate.removeListener(loadStateListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // Returns a copy, so callers cannot change the section's own list.
        return new ArrayList<>(items);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return adapterProvider;
    }

    /**
     * The section supplies view holders only through getLeftAdapter; asking for this side throws.
     */
    @Override
    public ViewHolderFactory getRightAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TabsPresenter getController() {
        return delegate.getController();
    }

    @Override
    public LoadState getLoadState() {
        return delegate.getLoadState();
    }

    /**
     * Every delegate change, whatever its range, only rechecks emptiness through refresh.
     */
    public class ItemChangeListener implements ObservableFeedItemList.ItemListener {

        @Override
        public void onRangeChanged(int positionStart, int itemCount) {
            refresh(CarouselSection.this);
        }

        @Override
        public void onItemsInserted(int positionStart, List<ListItem> newItems) {
            refresh(CarouselSection.this);
        }

        @Override
        public void onItemsRemoved(int positionStart, int itemCount) {
            refresh(CarouselSection.this);
        }
    }

    public class AdapterProvider implements ViewHolderFactory {
        public final SpacingDecoration decoration;
        public final RecyclerView.RecycledViewPool pool;
        public final boolean recycleChildren;

        public AdapterProvider(SpacingDecoration decoration, RecyclerView.RecycledViewPool pool, boolean recycleChildren) {
            this.decoration = decoration;
            this.pool = pool;
            this.recycleChildren = recycleChildren;
        }

        /**
         * Builds holders only for CarouselItem.TYPE and returns null for any other type. Each card
         * is a nested horizontal RecyclerView with nested scrolling off, and all cards share pool
         * when one is given. setRecycleChildrenOnDetach(true) makes the layout manager recycle its
         * children when the card is detached from the window, which returns them to that pool.
         */
        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup parent, int type) {
            if (type == CarouselItem.TYPE) {
                CarouselCardView carouselCardView = new CarouselCardView(parent.getContext());
                carouselCardView.setNestedScrollingEnabled(false);
                if (recycleChildren) {
                    carouselCardView.setBackgroundResource(R.drawable.card_z0_horizontal);
                }
                if (pool != null) {
                    carouselCardView.setRecycledViewPool(pool);
                }
                carouselCardView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // cardWidth is passed as the extra layout space.
                LinearLayoutManager layoutManager = new ExtraLayoutSpaceLinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, cardWidth);
                layoutManager.setRecycleChildrenOnDetach(true);
                carouselCardView.setLayoutManager(layoutManager);
                return new CarouselViewHolder(carouselCardView, decoration);
            }
            return null;
        }
    }

    public static void refresh(CarouselSection section) {
        section.updateVisibility();
    }

    /**
     * The section's single list entry: it holds the adapter that shows the delegate's items and
     * the layout manager state saved when its holder is detached.
     */
    public static class CarouselItem extends ListItem {
        public final RecyclerView.Adapter<SectionItemViewHolder> adapter;
        public Parcelable savedState;
        public static final int TYPE = AppUtils2.nextRequestId();

        public CarouselItem(RecyclerView.Adapter<SectionItemViewHolder> adapter) {
            this.adapter = adapter;
        }

        /**
         * Returns TYPE, the same value createViewHolder checks for.
         */
        @Override
        public int getItemCount() {
            return TYPE;
        }
    }

    /**
     * Binding follows an order: onBind sets item and the adapter, detachRecyclerView stores the
     * scroll state into item, and attachRecyclerView restores that state on a later frame.
     */
    public class CarouselViewHolder extends SectionItemViewHolder {
        public final RecyclerView recyclerView;
        public final SpacingDecoration decoration;
        public CarouselItem item;

        /**
         * itemView must be a RecyclerView, as createViewHolder makes it. The shared decoration is
         * added to each card, and each card reports an idle scroll state to all scrollCallbacks.
         */
        public CarouselViewHolder(View itemView, SpacingDecoration decoration) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            this.decoration = decoration;
            recyclerView.addItemDecoration(this.decoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Iterator iterator = scrollCallbacks.iterator();
                        while (iterator.hasNext()) {
                            ScrollListener callback = (ScrollListener) iterator.next();
                            callback.onIdle();
                        }
                    }
                }
            });
        }

        /**
         * Top and bottom space become vertical margins, while left and right space become the
         * decoration's outer gaps, with zero replaced by SPACING. Because the decoration is
         * shared, one holder's values apply to every card. Invalidation happens only when a value
         * changed, and it is posted because RecyclerView rejects invalidateItemDecorations during
         * layout or scroll.
         */
        @Override
        public void onBoundsChanged(int leftSpace, int topSpace, int rightSpace, int bottomSpace) {
            AppViewUtils.setMargins(recyclerView, 0, topSpace, 0, bottomSpace);
            if (leftSpace == 0) {
                leftSpace = SPACING;
            }
            if (rightSpace == 0) {
                rightSpace = SPACING;
            }
            if (this.decoration.firstSpacing != leftSpace || this.decoration.lastSpacing != rightSpace) {
                this.decoration.firstSpacing = leftSpace;
                this.decoration.lastSpacing = rightSpace;
                recyclerView.post(new Runnable() {
                    public void run() {
                        recyclerView.invalidateItemDecorations();
                    }
                });
            }
        }

        @Override
        public void attachRecyclerView(RecyclerView recyclerView) {
            // The restore is posted so that it runs after the current pass; item must have been
            // set by onBind by then.
            this.recyclerView.post(new Runnable() {
                public void run() {
                    CarouselViewHolder.this.recyclerView.getLayoutManager().onRestoreInstanceState(item.savedState);
                }
            });
            super.attachRecyclerView(recyclerView);
        }

        @Override
        public void onBind(ListItem item) {
            super.onBind(item);
            this.item = (CarouselItem) item;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Rebinding the same adapter is skipped so the nested list keeps its views and
            // position. swapAdapter with true recycles the old adapter's views, and setAdapter is
            // used when no adapter is attached.
            if (adapter != this.item.adapter) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.swapAdapter(this.item.adapter, true);
                } else {
                    recyclerView.setAdapter(this.item.adapter);
                }
            }
        }

        @Override
        public void detachRecyclerView(RecyclerView recyclerView) {
            // Saved before super so the position carries over to the next attachRecyclerView for
            // this item.
            this.item.savedState = this.recyclerView.getLayoutManager().onSaveInstanceState();
            super.detachRecyclerView(recyclerView);
        }

        public void onViewAttached() {
            // The adapter is read before unbind(), since onUnbind clears the card's adapter; it
            // must be a CarouselAdapter, or the cast fails.
            CarouselAdapter adapter = (CarouselAdapter) recyclerView.getAdapter();
            unbind();
            if (adapter.callback != null) {
                adapter.callback.onAttach();
            }
        }

        @Override
        public void onUnbind() {
            // Clearing the adapter stops the card from observing it while the holder is unbound.
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Adds horizontal gaps between carousel cards. Outer edges use firstSpacing and lastSpacing,
     * and inner edges use SPACING / 2 each, so two neighbouring cards sit SPACING apart. With
     * SPACING 16, firstSpacing 24, lastSpacing 24 and three items, the left/right offsets are
     * 24/8, 8/8 and 8/24; a single item gets 24/24.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int firstSpacing;
        public int lastSpacing;

        /**
         * Private, so only CarouselSection creates it.
         */
        private SpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // NO_POSITION (-1) leaves outRect unchanged.
            if (position == -1) {
                return;
            }
            int spacing = SPACING / 2;
            if (position == 0) {
                if (count > 1) {
                    outRect.set(firstSpacing, 0, spacing, 0);
                } else {
                    outRect.set(firstSpacing, 0, lastSpacing, 0);
                }
            } else if (position == count - 1) {
                outRect.set(spacing, 0, lastSpacing, 0);
            } else {
                outRect.set(spacing, 0, spacing, 0);
            }
        }
    }

    /**
     * Called by every card of this section when its scrolling settles to idle.
     */
    public interface ScrollListener {
        void onIdle();
    }
}
