package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.List;

/**
 * Holder of a row that shows its item's children in a horizontal list of their own. The subclass
 * gives the child list, registers the child holders and routes their clicks through
 * clickListener.
 */
public abstract class RecyclerHolderBase extends ItemViewHolder<FlaggedValue<List<FlaggedValue>>> {
    public final RecyclerView recyclerView;
    public TypedItemAdapter<FlaggedValue> adapter;
    public ItemViewHolder.ClickListener<FlaggedValue> clickListener;

    /**
     * @param dividerRes dimension of the gap between children, 0 for none
     * @param backgroundRes colour behind the children, 0 to keep the layout's
     */
    public RecyclerHolderBase(View itemView, int dividerRes, int backgroundRes) {
        super(itemView);
        recyclerView = itemView instanceof RecyclerView
                ? (RecyclerView) itemView : itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        if (backgroundRes != 0) {
            recyclerView.setBackgroundColor(itemView.getResources().getColor(backgroundRes));
        }
        if (dividerRes != 0) {
            final int gap = itemView.getResources().getDimensionPixelSize(dividerRes);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = gap;
                    }
                }
            });
        }
    }

    /**
     * The children of the bound item, kept until clearChildAdapter.
     */
    public abstract ActionItemList getChildAdapter();

    /**
     * Registers the holder factories of the child types on adapter.
     */
    public abstract void registerListeners();

    public abstract void clearChildAdapter();

    public abstract void setListeners(ItemViewHolder.ClickListener<FlaggedValue<List<FlaggedValue>>> listener);

    @Override
    public void setClickListener(ItemViewHolder.ClickListener<FlaggedValue<List<FlaggedValue>>> listener) {
        setListeners(listener);
    }

    /**
     * A new item gets a new child list and adapter; a rebind of the same item keeps them.
     */
    @Override
    public void bind(FlaggedValue<List<FlaggedValue>> item, boolean changed) {
        if (changed && adapter != null) {
            return;
        }
        clearChildAdapter();
        adapter = new TypedItemAdapter<>(getChildAdapter());
        registerListeners();
        adapter.itemClickListener = (holder, view, child, tag) -> {
            if (clickListener != null) {
                clickListener.onClick(holder, view, child, tag);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public boolean toggleVideoPlay() {
        return false;
    }

    public boolean disableVideoPlay() {
        return false;
    }
}
