/*
 * Shows a horizontal carousel of followed publishers inside a section list and keeps its scroll
 * position when the holder is recycled. onBind attaches the item's adapter and a show-all click
 * handler. detachRecyclerView saves the layout manager state into the bound model, and
 * attachRecyclerView restores it from a posted runnable.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.FadingRecyclerView;
import com.opera.mini.nativc.R;

public class FollowingPublishersViewHolder extends SectionItemViewHolder {
    public final FadingRecyclerView recyclerView2;
    public PublishersCarouselItem model;

    public FollowingPublishersViewHolder(View view) {
        super(view);
        recyclerView2 = view.findViewById(R.id.following_publishers);
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView2.getContext(), RecyclerView.HORIZONTAL, false);
        // Child views are recycled when the inner list detaches from its window, instead of being
        // held by the layout manager.
        manager.setRecycleChildrenOnDetach(true);
        recyclerView2.setLayoutManager(manager);
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
    }

    @Override
    public void attachRecyclerView(RecyclerView rv) {
            recyclerView2.post(new Runnable() {
                @Override
                public void run() {
                    // model is checked inside the runnable because onUnbind may clear it before
                    // the runnable runs.
                    if (model != null)
                        recyclerView2.getLayoutManager().onRestoreInstanceState(model.layoutState);
                }
            });
        super.attachRecyclerView(rv);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);

        model = (PublishersCarouselItem) item;

        // The adapter is replaced only when it differs. swapAdapter with true is used when one is
        // already set, so the old views are removed and recycled.
        if (recyclerView2.getAdapter() != model.adapter) {
            if (recyclerView2.getAdapter() != null) recyclerView2.swapAdapter(model.adapter, true);
            else recyclerView2.setAdapter(model.adapter);
        }

        itemView.findViewById(R.id.show_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) return;
                model.actions.showAll();
            }
        });
    }

    @Override
    public void detachRecyclerView(RecyclerView rv) {
        // The saved state goes into the model, so the next holder that binds the same item can
        // restore it.
        if (model != null) model.layoutState = recyclerView2.getLayoutManager().onSaveInstanceState();
        super.detachRecyclerView(rv);
    }

    @Override
    public void onUnbind() {
        // With the adapter and model dropped, a later show-all click or pending restore finds a
        // null model and does nothing.
        recyclerView2.setAdapter(null);
        model = null;
    }
}
