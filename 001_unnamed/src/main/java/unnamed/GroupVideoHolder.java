/*
 * Holds one feed row that shows a group of videos in a nested list. The row's item wraps a list of
 * flagged values, and that list becomes the model of a child data source. Plain row clicks and
 * child "holder" clicks go to the outer listener. A "video_play" click sets flag 8192 on the group
 * item, scrolls the nested list to the child and makes that child the active clip holder.
 * toggleVideoPlay reads the same flag to switch tracking on or off, and disableVideoPlay clears
 * it.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.news.social.widget.FeedRecyclerView;

import com.opera.mini.nativc.R;

import java.util.List;

public class GroupVideoHolder extends RecyclerHolderBase {
    public static final ItemViewHolder.ViewHolderFactory<GroupVideoHolder> FACTORY = GroupVideoHolderFactory.INSTANCE;
    public ChildDataSource childAdapter;

    /**
     * Child source over the group's own list. Its load and refresh do nothing, so the nested list
     * only ever holds the items passed in at construction.
     */
    public class ChildDataSource extends DataSource {
        public ChildDataSource(List<FlaggedValue> model) {
            super(model);
        }

        @Override
        public void load(FlaggedValue<PagedResult> model, ActionItemList.ResultCallback callback) {
        }

        @Override
        public void refresh(ActionItemList.ResultCallback callback) {
        }
    }

    public GroupVideoHolder(View itemView) {
        super(itemView, R.dimen.posts_item_divider, R.color.dashboard_background);
    }

    @Override
    public ActionItemList getChildAdapter() {
        // Built on first request and reused until clearChildAdapter drops it. The item must
        // already be bound, because its value is read as the model list.
        if (this.childAdapter == null) {
            this.childAdapter = new ChildDataSource((List) ((FlaggedValue) this.item).value);
        }
        return this.childAdapter;
    }

    @Override
    public void registerListeners() {
        this.adapter.registerFactory(12289, SlideVideoHolder.FACTORY);
    }

    @Override
    public void clearChildAdapter() {
        this.childAdapter = null;
    }

    @Override
    public void setListeners(ItemViewHolder.ClickListener<FlaggedValue<List<FlaggedValue>>> listener) {
        this.itemView.setOnClickListener(view -> onItemClick(listener, view));
        // Handles clicks raised inside the nested list. Any other action string is ignored.
        this.clickListener = (holder, view, actionItem, str) -> {
            if ("holder".equals(str)) {
                view.setTag(actionItem);
                listener.onClick(this, view, (FlaggedValue) this.item, str);
            } else if ("video_play".equals(str)) {
                ((FlaggedValue) this.item).addFlag(8192);
                listener.onClick(this, view, (FlaggedValue) this.item, str);
                // A child no longer bound to a position reports NO_POSITION and is skipped. The
                // group item keeps its play flag in that case.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    this.recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
                    actionItem.addFlag(8192);
                    ((FeedRecyclerView) this.recyclerView).setActiveHolder((BaseClipHolder<?>) (ItemViewHolder) holder);
                }
            }
        };
    }

    @Override
    public boolean toggleVideoPlay() {
        // Tracking follows the play flag, and the same value is returned.
        boolean hasFlag = ((FlaggedValue) this.item).hasFlag(8192);
        ((FeedRecyclerView) this.recyclerView).setTrackingEnabled(hasFlag);
        return hasFlag;
    }

    @Override
    public boolean disableVideoPlay() {
        ((FlaggedValue) this.item).clearFlag(8192);
        ((FeedRecyclerView) this.recyclerView).setTrackingEnabled(false);
        return true;
    }
}
