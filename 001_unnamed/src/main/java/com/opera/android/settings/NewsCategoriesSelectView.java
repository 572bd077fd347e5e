/*
 * Lists news categories from a FeedView as toggleable labels in a six-span grid, sizing each cell
 * from its label's measured width, with optional drag reordering. withSources registers one
 * listener on both sources. That listener rebuilds the items from categorySource pages, checks
 * those also present in selectedSource, and swaps between the grid and a spinner placeholder.
 * Clicks flip an item and notify the OnChangeListener. Drags reorder items and post a reorder
 * event at most once until clearReordered is called. getSelectedCategories and countSelected read
 * the items back against the current pages. release detaches the listener and drops the recycler,
 * adapter and span lookup.
 */
package com.opera.android.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.LayoutDirectionGridLayoutManager;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.startpage.events.NewsFeedCategoriesReorderedEvent;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.BuilderUtil;
import unnamed.ClipData;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.FeedId;
import unnamed.FeedView;

public class NewsCategoriesSelectView extends FrameLayout {
    public OnChangeListener listener;
    public SpanSizeLookup spanLookup;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;

    public FeedView categorySource;
    public FeedView selectedSource;

    /**
     * When true, onSourceChanged leaves out pages that are not selectable.
     */
    public boolean onlyEnabled;

    /**
     * Backing list shared by the adapter, click handler, drag callback and span lookup, all of
     * which index it by adapter position.
     */
    public List<Item> items = new ArrayList<>();
    public View emptyView;
    /**
     * Id of the last page checked by a click. Unchecking any source item resets it to null, even
     * if another item is still checked.
     */
    public String selectedName;
    /**
     * Consulted by both getMovementFlags and onMove; when false, no item can be dragged or become
     * a drop target.
     */
    public boolean reorderable = true;

    public static class Item {
        public final boolean locked;
        public final String label;
        public boolean checked;
        public boolean enabled;
        /**
         * Pixel width of the label cached by measureSpan; 0 means not yet measured.
         */
        public int measuredWidth;
        /**
         * Grid span assigned by SpanSizeLookup; it is reset and recomputed whenever the lookup
         * recomputes.
         */
        public int spanSize;

        public Item(String label, boolean checked, boolean locked, boolean enabled) {
            this.label = label;
            this.locked = locked;
            this.checked = checked;
            this.enabled = enabled;
        }
    }

    public static class SourceItem extends Item {
        public final ClipData clipData;

        public SourceItem(ClipData source, boolean selected) {
            // An unsubscribed source is locked, which blocks dragging it or dropping onto it, and
            // a non-editable source is shown disabled.
            super(source.getTitle(), selected, !source.isSubscribed(), source.isEditable());
            clipData = source;
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView label;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_view);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // Ignores clicks with no adapter position (-1) or with a position beyond a list that
            // has since shrunk.
            if (position >= items.size() || position == -1) return;
            Item item = items.get(position);
            item.checked = !item.checked;

            if (item instanceof SourceItem) {
                selectedName = item.checked ? ((SourceItem) item).clipData.getId() : null;
            }
            // Only the clicked row is rebound, which updates its selected state.
            adapter.notifyItemChanged(position);

            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    public NewsCategoriesSelectView(Context context) {
        this(context, null);
    }

    public NewsCategoriesSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCategoriesSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FrameLayout.inflate(getContext(), R.layout.news_categories_select, this);

        recyclerView = findViewById(R.id.recycler_view);

        emptyView = findViewById(R.id.empty_spinner);
        // Expects the empty view to be a ViewGroup whose first child is the spinner. The spinner
        // colour is set now and reapplied on each theme change.
        PullSpinner spinner = (PullSpinner) ((ViewGroup) emptyView).getChildAt(0);
        OperaThemeManager.setThemeListener(spinner, new OperaThemeManager.ViewThemeListener(spinner) {
            @Override
            public void onViewThemeChanged(View view) {
                spinner.setBarColor(OperaThemeManager.colorPrimary);
            }
        });
        spinner.setBarColor(OperaThemeManager.colorPrimary);
        spinner.showStatic(false);
        spinner.transitionTo(2);

        // items is always empty here, so the spinner is shown until the first source change fills
        // the list.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        spanLookup = new SpanSizeLookup();
        LayoutDirectionGridLayoutManager layoutManager =
                new LayoutDirectionGridLayoutManager(recyclerView, 6, LinearLayoutManager.VERTICAL, 0);

        layoutManager.setSpanSizeLookup(spanLookup);

        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Makes the change animation that follows notifyItemChanged effectively instant.
        recyclerView.getItemAnimator().setChangeDuration(1L);

        // cardsMode defaults to true and only decides whether drag reordering is attached.
        boolean cardsMode = true;
        if (attrs != null) {
            TypedArray style = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.NewsCategoriesSelectView);
            if (style.hasValue(com.opera.android.R.styleable.NewsCategoriesSelectView_cardsMode)) {
                cardsMode = style.getBoolean(com.opera.android.R.styleable.NewsCategoriesSelectView_cardsMode, true);
            }
            style.recycle();
        }

        if(cardsMode) {
            new ItemTouchHelper(new DragCallback()).attachToRecyclerView(recyclerView);
        }

    }

    public NewsCategoriesSelectView withSources(FeedView categorySource, FeedView topicSource) {
        this.categorySource = categorySource;
        this.selectedSource = topicSource;
        // The same listener is registered on both sources, so a change in either rebuilds the
        // whole list.
        categorySource.addListener(sourceListener);
        selectedSource.addListener(sourceListener);
        return this;
    }

    public NewsCategoriesSelectView setOnlyEnabled(boolean newValue) {
        this.onlyEnabled = newValue;
        return this;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public final SourceChangeListener sourceListener = new SourceChangeListener();
    public class SourceChangeListener implements FeedView.Listener {
        @Override
        public void onSourceChanged() {
            // The list is cleared first, so with one page or none it stays empty while the spinner
            // is shown.
            items.clear();

            List<ClipData> sources = categorySource.getPages();
            if (sources.size() <= 1) {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }

            List<ClipData> topics = selectedSource.getPages();

            for (ClipData source : sources) {
                if (!onlyEnabled || source.isSelectable()) {
                    // An item is checked when the topic pages contain the same source, compared
                    // with equals.
                    items.add(new SourceItem(source, topics.contains(source)));
                }
            }

            // Null checks are needed because release() nulls the adapter and recycler.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by the first move of a drag sequence so only one reorder event is posted; clearReordered
     * re-arms it.
     */
    public boolean reordered;

    public class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();

            // Refuses drops onto locked items; locked items also get no drag flags of their own.
            if (!reorderable || items.get(toPos).locked) {
                return false;
            }

            // Remove-then-insert shifts the items in between, e.g. moving position 0 to 2 in
            // [A,B,C] gives [B,C,A].
            Item item = items.remove(fromPos);
            items.add(toPos, item);

            adapter.notifyItemMoved(fromPos, toPos);

            if (!reordered) {
                reordered = true;
                EventBus.post(new NewsFeedCategoriesReorderedEvent());
            }

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int movementFlags = 0;
            int dragFlags = 0;

            Item item = items.get(viewHolder.getAdapterPosition());
            if (reorderable && !item.locked) {
                // up, down, left and right
                dragFlags = 15;
            }

            // Packs flags as ItemTouchHelper expects: drag directions in the drag byte (shift 16),
            // swipe directions in bits 8-15, and their union in the idle byte. Swipe stays 0, so a
            // draggable item yields 15 << 16 | 15 = 0xF000F and a locked one yields 0.
            return (dragFlags << 16)
                    | ((movementFlags | dragFlags) << 0 | (movementFlags << 8));
        }
    }

    /**
     * Returns all source items whose page is still in categorySource, in current display order (so
     * drags are reflected), paired with the checked subset in the same order.
     */
    public Pair<List<ClipData>, List<ClipData>> getSelectedCategories() {
        List<ClipData> sources = categorySource.getPages();
        List<ClipData> result = new ArrayList<>();
        List<ClipData> selected = new ArrayList<>();
        for (Item item : items) {
            if (item instanceof SourceItem) {
                ClipData source = ((SourceItem) item).clipData;
                if (sources.contains(source)) {
                    result.add(source);
                    if (item.checked) {
                        selected.add(source);
                    }
                }
            }
        }
        return new Pair<>(result, selected);
    }

    public int countSelected() {
        // Returns 0 before withSources is called; otherwise it counts checked source items whose
        // page is still present.
        if (categorySource == null) {
            return 0;
        }
        final List<ClipData> all = categorySource.getPages();
        return DeviceUtils.filterList(items, item -> item instanceof SourceItem
                && all.contains(((SourceItem) item).clipData)
                && item.checked).size();
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View child = BuilderUtil.inflateLayout(parent, R.layout.news_categories_select_item, parent, false);
            return new CategoryViewHolder(child);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Item item = items.get(position);
            // The click listener is set on every bind, so a recycled holder always reports its
            // current adapter position.
            holder.itemView.setOnClickListener(holder);

            holder.itemView.setEnabled(item.enabled);
            holder.label.setEnabled(item.enabled);
            // Labels are upper-cased with the default locale; the upper-cased text is also what
            // measureSpan measures.
            holder.label.setText(item.label.toUpperCase(Locale.getDefault()));
            holder.label.setSelected(item.checked);

            holder.label.setHorizontallyScrolling(false);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface OnChangeListener {
        void onChanged();
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void updateEmptyState(FeedId state) {
        // Only ever hides the grid: when there are no items, or when the given state differs from
        // the category source's current state.
        if (recyclerView != null && (items.isEmpty() || !state.equals(this.categorySource.currentState()))) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        this.sourceListener.onSourceChanged();
    }

    public void invalidateSpans() {
        if (spanLookup != null) {
            spanLookup.invalidateSpanIndexCache();
        }
    }

    public void release() {
        categorySource.removeListener(sourceListener);
        selectedSource.removeListener(sourceListener);
        // The layout manager is detached before the references are dropped.
        recyclerView.setLayoutManager(null);
        adapter = null;
        recyclerView = null;
        spanLookup = null;
    }

    public void clearReordered() {
        reordered = false;
    }

    /**
     * Assigns span sizes so that the categories of each row of six spans
     * fill the full width after wrapping.
     */
    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public boolean computed;
        /**
         * Scratch holder created once for measuring labels off-screen; it is never attached to the
         * recycler.
         */
        public CategoryViewHolder holder;

        public SpanSizeLookup() {
            setSpanIndexCacheEnabled(true);
        }

        /**
         * Walks the items and fills rows of six spans. Indices that fit the current row go into
         * infill. When a row reaches or overflows six, a two-item infill that does not total
         * exactly six is stretched by distributeSpans. Example: measured spans 2, 2 and 4 overflow
         * at the third item (total 8), so the first two become 3 and 3. The third then starts the
         * next row with span 4.
         */
        @Override
        public int getSpanSize(int position) {
            if (!computed) {
                computed = true;
                ArrayList<Integer> infill = new ArrayList<>();

                for(Item item : items) {
                    // Clean up
                    item.spanSize = 0;
                }

                int totalSpan = 0;
                for (int i = 0; i < items.size(); i++) {
                    Item item = items.get(i);
                    item.spanSize = toEvenSpan(measureSpan(i));

                    final int nextSpan = totalSpan + item.spanSize;
                    if (nextSpan <= 6) {
                        infill.add(i);
                    }

                    totalSpan = nextSpan;
                    final boolean ropeRecollected = i == items.size() - 1;
                    if (totalSpan >= 6 || ropeRecollected) {
                        int remaining = 0;
                        if (!ropeRecollected) {
                            // A lone item that overflowed the row is paired with the overflowing
                            // item, so the two are spread across one row.
                            if (infill.size() == 1 && item.spanSize != 6) {
                                infill.add(i);
                            }
                            if (infill.size() == 2 && totalSpan != 6) {
                                remaining = distributeSpans(infill);
                            }
                        } else if (infill.size() > 0 && !infill.contains(i)) {
                            infill.add(i);
                            remaining = distributeSpans(infill);
                        }
                        totalSpan = remaining;

                        if (infill.contains(i)) {
                            infill.clear();
                        } else {
                            totalSpan = item.spanSize;
                            infill.clear();
                            infill.add(i);
                        }
                    }
                }
            }
            return items.get(position).spanSize;
        }

        /**
         * Splits six spans among the given indices, last index first. An item whose raw measured
         * span exceeds the current share is bumped to toEvenSpan(span + 1), e.g. 4 becomes 6, and
         * the share is recomputed for the rest. Every other item gets the share. The return value
         * is six minus the shares handed out.
         */
        public final int distributeSpans(ArrayList<Integer> indices) {
            int remainingItems = indices.size();
            int remainingSpans = 6;
            int perItem = 6 / remainingItems;
            Collections.reverse(indices);
            for (int index : indices) {
                if (measureSpan(index) > perItem) {
                    items.get(index).spanSize = toEvenSpan(items.get(index).spanSize + 1);
                    remainingItems--;
                    if (remainingItems > 0) {
                        perItem = 6 / remainingItems;
                    }
                } else {
                    items.get(index).spanSize = perItem;
                    remainingSpans -= perItem;
                }
            }
            return remainingSpans;
        }

        @Override
        public void invalidateSpanIndexCache() {
            // Also drops the computed spans, so the next getSpanSize call remeasures the layout
            // from scratch.
            computed = false;
            super.invalidateSpanIndexCache();
        }

        /**
         * Rounds odd spans 1, 3 and 5 up to 2, 4 and 6; 2, 4 and 6 pass through, and anything
         * above 6 becomes 6.
         */
        public final int toEvenSpan(int measuredSpanSize) {
            switch(measuredSpanSize) {
                case 1: return 2;
                case 3: return 4;
                case 5: return 6;
                default: return Math.min(6, measuredSpanSize);
            }
        }

        public final int measureSpan(int index) {
            int computedWidth = recyclerView.getMeasuredWidth() -
                    recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
            // Before layout the width is unknown, so every item gets 1, which toEvenSpan turns
            // into 2.
            if (computedWidth <=  0) {
                return 1;
            }
            final int columnWidth = computedWidth / 6;
            final Item item = items.get(index);

            // Each label is measured once, by binding it into the scratch holder and measuring
            // with unspecified specs to get its natural width.
            if(item.measuredWidth == 0) {
                if (holder == null) {
                    holder = adapter.createViewHolder(recyclerView, 0);
                }

                adapter.onBindViewHolder(holder, index);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                item.measuredWidth = holder.itemView.getMeasuredWidth();
            }

            // Rounds up to whole columns, e.g. a 600 px wide list gives 100 px columns, and a 250
            // px label needs ceil(2.5) = 3.
            return (int) Math.ceil(((float)item.measuredWidth) / columnWidth);
        }
    }

}
