/*
 * Abstract feed page that shows video posts in a recycler view. The constructor subscribes follow
 * and post-change listeners on the event bus, and release() unsubscribes them, so release must be
 * called once the page is done. Clicks on video items are turned into analytics taps, share
 * actions or a clip detail screen before the click goes on to the base class. Refreshing and
 * stopping tracking both pause view tracking and run refreshItems, which re-runs every callback
 * item in the data source.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.news.social.event.PostInfoChangeEvent;
import com.opera.android.news.social.event.UserFollowEvent;
import com.opera.android.news.social.widget.FeedRecyclerView;
import com.opera.android.startpage.layout.page_layout.SwipeRefreshGestureHandler;

public abstract class FeedFragmentBase extends SocialFeedPage
{
    public FeedRecyclerView feedView;
    public UserFollowEvent.FollowHandler followListener;
    public PostChangeListener postListener;
    public RefreshView refreshView;
    public SwipeRefreshGestureHandler gestureHandler;

    public FeedFragmentBase(LayoutInflater inflater, ViewGroup parent, int layoutResId)
    {
        super(inflater, parent, layoutResId);

        // Both listeners stay registered on the bus from construction until release() removes
        // them.
        followListener = new UserFollowEvent.FollowHandler(getItems());
        EventBus.register(followListener);

        postListener = new PostChangeListener();
        EventBus.register(postListener);
    }

    public abstract DataSource getItems();

    /**
     * Chooses the view type from the video's source type: "youtube" gives 12290 and "normal" gives
     * 12289. Any other value, including a null type, returns null because the literal's equals is
     * false for null.
     */
    public FlaggedValue<Post> createPostItem(Post post)
    {
        String type = post.video.sourceType;
        if ("youtube".equals(type))
            return new ItemModel(12290, post.id, post);

        if ("normal".equals(type))
            return new ItemModel(12289, post.id, post);

        return null;
    }

    @Override
    public void registerViewTypes(TypedItemAdapter<FlaggedValue<?>> items)
    {
        super.registerViewTypes(items);
        // Only view type 12289 gets a factory in this method, and 12290 is not registered here.
        items.register(12289, VideoPostViewHolder.POST_FACTORY);
    }

    @Override
    public FeedRecyclerView getRecyclerView()
    {
        return feedView;
    }

    public View getContentView()
    {
        return feedView;
    }

    @Override
    public void refresh(OnResultCallback<Boolean> callback)
    {
        // The wrapped result is checked first. On success while the page is shown, tracking that
        // was on is switched off and the items are refreshed. Re-enabling is then posted to the
        // root view's queue. The caller's callback, if not null, receives the result in every
        // case, including failure.
        super.refresh(result -> {
            if (result && isShown)
            {
                if (feedView.isTrackingEnabled())
                {
                    feedView.setTrackingEnabled(false);
                    refreshItems();
                }

                rootView.post(() -> {
                    // The page may have been hidden between the post and this run, so tracking is
                    // switched back on only if it is still shown.
                    if (!isShown) return;
                    feedView.setTrackingEnabled(true);
                });
            }
            if (callback != null)
                callback.onResult(result);
        });
    }

    @Override
    public void startTracking()
    {
        feedView.setTrackingEnabled(true);
    }

    @Override
    public void stopTracking()
    {
        feedView.setTrackingEnabled(false);
        // Turning tracking off is followed by a refresh, so items see the same update as after a
        // successful refresh.
        refreshItems();
    }

    public void refreshItems()
    {
        // The cache refresh runs first. Then every item that is a FlaggedValue.Callback is run,
        // and other items are skipped.
        ReplayPageCache.refreshAll();

        DataSource items = getItems();
        for (FlaggedValue item : items)
        {
            if (item instanceof FlaggedValue.Callback)
                ((FlaggedValue.Callback)item).run();
        }
    }

    public abstract String getAnalyticsSource();

    @Override
    public void onItemClick(ItemViewHolder<FlaggedValue<?>> view, View clicked, FlaggedValue<?> model, String action)
    {
        int viewTypeId = view.getItemViewType();
        // Actions are handled only for view types 12289, 12290 and 12299. For these the model is
        // cast to ItemModel, and an unknown action string matches no case.
        if (viewTypeId == 12289
                || viewTypeId == 12290
                || viewTypeId == 12299)
        {
            ItemModel videoPostItem = (ItemModel) model;
            switch (action)
            {
                case "jump_clip_user":
                    AppServices.getSessionRegistry().getFeedManager().onArticleTap(videoPostItem, "click_author", getAnalyticsSource());
                    break;
                case "jump_board":
                    AppServices.getSessionRegistry().getFeedManager().onArticleTap(videoPostItem, "close_sound", getAnalyticsSource());
                    break;
                case "post_share":
                    AppUtils2.show(rootView.getContext(), videoPostItem, getAnalyticsSource());
                    break;
                case "holder":
                    AppServices.getSessionRegistry().getFeedManager().onArticleTap(videoPostItem, "click", getAnalyticsSource());
                    // A "holder" click records the tap and then posts an operation that replaces
                    // the top fragment with a clip detail page for this item.
                    ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(FragmentContainer.Factory.create(new ClipDetailFragment(videoPostItem)));
                    builder.transition = ShowFragmentOperation.Transition.Replace;
                    builder.replaceTop = true;
                    builder.flags = 4099;
                    ShowFragmentOperation op = builder.build();
                    EventBus.post(op);
                    break;
                case "whatsapp":
                    AppUtils2.shareToWhatsapp(rootView.getContext(), videoPostItem, getAnalyticsSource());
                    break;
                case "facebook":
                    AppUtils2.shareToFacebook(rootView.getContext(), videoPostItem, getAnalyticsSource());
                    break;
                case "video_open_sound":
                    AppServices.getSessionRegistry().getFeedManager().onArticleTap(videoPostItem, "open_sound", getAnalyticsSource());
                    break;
                case "video_close_sound":
                    AppServices.getSessionRegistry().getFeedManager().onArticleTap(videoPostItem, "close_sound", getAnalyticsSource());
                    break;
                case "share":
                    AppUtils2.shareToSystem(rootView.getContext(), videoPostItem, getAnalyticsSource());
                    break;
            }
        }
        // The base handler runs for every click, whether or not an action above matched.
        super.onItemClick(view, clicked, model, action);
    }

    @Override
    public void release()
    {
        // The null checks make release repeatable: a second call skips both unregisters and goes
        // straight to super.release().
        if (followListener != null)
        {
            EventBus.unregister(followListener);
            followListener = null;
        }

        if (postListener != null)
        {
            EventBus.unregister(postListener);
            postListener = null;
        }

        super.release();
    }

    /**
     * An inner class, so each event reads the current items from the enclosing page.
     */
    public class PostChangeListener
    {
        @Subscribe
        public void onPostInfoChanged(PostInfoChangeEvent event)
        {
            // If no item has the post's id, findByTitle's result is still passed to notifyItemChanged
            // as is.
            FlaggedValue<?> postItemValue = getItems().findByTitle(event.post.id);
            getItems().notifyItemChanged(postItemValue);
        }
    }
}
