package unnamed;

import java.util.Arrays;

public abstract class ListItem {
    public interface Observer {}
    public interface ParentListener {}

    public abstract int getItemCount();

    public ItemVisibilityTracker getChildAdapter() {
        return childAdapter;
    }

    /**
     * Created with the item itself, so every item owns its own child adapter.
     */
    public final ItemVisibilityTracker childAdapter = new ItemVisibilityTracker(this);

    /**
     * O adaptador pai em que este item é encontrado, ou {@code null} se estiver destacado.
     */
    public ItemAnimationAdapter getParent() {
        return parent;
    }

    public ItemAnimationAdapter parent;

    public ParentListener listener;

    public ObserverList<Observer> observers = new ObserverList<>();
    
    public int getSize() {
        return getItemCount();
    }

    /**
     * Notifica o item pai tratando isso como um item alterado.
     */
    public void notifyItemChanged() {
        if (listener != null) {
            // The listener must be a FeedParentListener; any other kind throws ClassCastException.
            NewsFeedController.FeedParentListener parentListener = (NewsFeedController.FeedParentListener) listener;
            int position = parentListener.feed.items.indexOf(this);
            // An item that is no longer in the feed sends no change notice.
            if (position >= 0) {
                parentListener.feed.changeNotifier.dispatchChanged(position, Arrays.asList(this));
            }
        }
    }

    /**
     * Removes this item from its parent, if any.
     */
    public void removeFromParent() {
        if (listener != null) {
            NewsFeedController.FeedParentListener parentListener = (NewsFeedController.FeedParentListener) listener;
            // onItemRemoved is called first, before the item's position is looked up and removed.
            NewsFeedController.onItemRemoved(parentListener.feed, this);
            
            NewsFeedController feed = parentListener.feed;
            int position = feed.items.indexOf(this);
            // removeItemAt runs only when the item is still present in the feed's list.
            if (position >= 0) {
                feed.removeItemAt(position);
            }
        }
    }
}
