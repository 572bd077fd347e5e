package unnamed;

import android.view.View;

import java.util.List;

public class ItemHolder extends RecyclerHolderBase
{
    /**
     * Instances are built through the shared tags factory rather than by calling the constructor
     * directly.
     */
    public static final BindableHolder.ViewHolderFactory<ItemHolder> CREATOR = TagsHolderFactory.INSTANCE;

    public ItemAdapter adapter;

    public ItemHolder(View itemView)
    {
        super(itemView, 0, 0);
    }

    @Override
    public ActionItemList getAdapter()
    {
        // The adapter is created lazily from the bound item's value and then reused until
        // clearAdapter drops it, so rebinding needs clearAdapter first or the old list stays
        // shown.
        return adapter == null ?
                (adapter = new ItemAdapter((List) ((FlaggedValue) item).value)) : adapter;
    }

    @Override
    public void bindEmpty()
    {
        typeRegistry.register(12298, ViewTypes.CREATOR);
    }


    @Override
    public void clearAdapter()
    {
        adapter = null;
    }

    @Override
    public void bindListeners(BindableHolder.ClickListener<FlaggedValue<List<FlaggedValue>>> listener)
    {
        itemView.setOnClickListener(clicked -> {
            onItemClick(listener, clicked);
        });
        // Forwards "holder" events to the listener, tagging the view with its data
        itemEventListener = (holder, view, data, tag) -> {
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
