package unnamed;

import android.view.View;

import java.util.List;

public class ItemHolder extends RecyclerHolderBase
{
    /**
     * Instances are built through the shared tags factory rather than by calling the constructor
     * directly.
     */
    public static final ItemViewHolder.ViewHolderFactory<ItemHolder> CREATOR = TagsHolderFactory.INSTANCE;

    public ItemAdapter childAdapter;

    public ItemHolder(View itemView)
    {
        super(itemView, 0, 0);
    }

    @Override
    public ActionItemList getChildAdapter()
    {
        // The adapter is created lazily from the bound item's value and then reused until
        // clearChildAdapter drops it, so rebinding needs clearChildAdapter first or the old list stays
        // shown.
        return childAdapter == null ?
                (childAdapter = new ItemAdapter((List) ((FlaggedValue) item).value)) : childAdapter;
    }

    @Override
    public void registerListeners()
    {
        adapter.register(12298, ViewTypes.CREATOR);
    }


    @Override
    public void clearChildAdapter()
    {
        childAdapter = null;
    }

    @Override
    public void setListeners(ItemViewHolder.ClickListener<FlaggedValue<List<FlaggedValue>>> listener)
    {
        itemView.setOnClickListener(clicked -> {
            onItemClick(listener, clicked);
        });
        // Forwards "holder" events to the listener, tagging the view with its data
        clickListener = (holder, view, data, tag) -> {
            // Only events tagged "holder" reach the listener; the view carries the event data as
            // its tag so the listener can read it back.
            if ("holder".equals(tag))
            {
                view.setTag(data);
                listener.onClick(this, view, (FlaggedValue) item, tag);
            }
        };
    }

    public class ItemAdapter extends ActionItemList
    {
        public ItemAdapter(List<FlaggedValue> items)
        {
            super(items);
        }

        @Override
        public void load(FlaggedValue<PagedResult> item, ResultCallback callback)
        {
        }

        @Override
        public void refresh(ResultCallback callback)
        {
        }
    }

}
