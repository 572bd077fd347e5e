/*
 * Feed page for video posts. Each post becomes an adapter item whose view type depends on its
 * video source, and taps and share actions on those items are handled here. onCreate registers two
 * event-bus subscribers and onDestroy unregisters them. Loads pass through a wrapped callback that
 * turns scroll tracking back on. refreshItem reloads one paged entry and splices the deduplicated
 * results into the adapter in its place. Hiding the page, or loading while the refresh indicator
 * shows, pauses videos.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import android.webkit.ValueCallback;
import com.opera.android.news.social.event.PostInfoChangeEvent;
import com.opera.android.news.social.event.UserFollowEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Assumes every instance is a CinemaPostsFragment: dataSource is reached through that cast
 * throughout.
 */
public abstract class CinemaFeedFragment extends BaseFeedPage {
    /**
     * Created and registered at most once by onCreate, where the null check guards re-entry;
     * onDestroy unregisters and clears it.
     */
    public PostChangeSubscriber postChangeListener;
    public UserFollowEvent.FollowHandler followListener;
    /**
     * Read once at construction; createPostItem uses it to pick between the two post view types.
     */
    public boolean youtubeEnabled = PackageUtils.hasYouTube();

    public static List<FlaggedValue<?>> filterItemsFor(CinemaFeedFragment fragment, List<FlaggedValue<?>> items) {
        return fragment.filterItems(items);
    }

    /**
     * Keeps input order and only reads the argument. For example, items A, B, C where B's name is
     * already found yield [A, C]; empty input yields an empty list.
     */
    public final List<FlaggedValue<?>> filterItems(List<FlaggedValue<?>> items) {
        List<FlaggedValue<?>> filteredItems = new ArrayList<>(items.size());

        for (FlaggedValue<?> item : items) {
            // The data source lives on the concrete subclass; skip items it already holds.
            FlaggedValue<?> existing = ((CinemaPostsFragment) this).dataSource.findByTitle(item.name);
            if (existing != null)
                continue;

            filteredItems.add(item);
        }

        return filteredItems;
    }

    /**
     * A "youtube" source gives type 12290 when youtubeEnabled is set and 12289 otherwise, and
     * "normal" gives 12289. Any other source type, null included, gives null, so callers must skip
     * null results. post.video must be non-null.
     */
    public FlaggedValue<Post> createPostItem(Post post) {
        if ("youtube".equals(post.video.sourceType)) {
            if (youtubeEnabled) {
                return new ItemModel(12290, post.id, post);
            } else {
                return new ItemModel(12289, post.id, post);
            }

        } else if ("normal".equals(post.video.sourceType)) {
            return new ItemModel(12289, post.id, post);
        } else {
            return null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (followListener == null) {
            followListener = new UserFollowEvent.FollowHandler(((CinemaPostsFragment) this).dataSource);
            EventBus.register(followListener);
        }
        if (postChangeListener == null) {
            postChangeListener = new PostChangeSubscriber();
            EventBus.register(postChangeListener);
        }
        // Set after super.onCreate, so it overrides any value the base page assigns there.
        visibleLimit = 3;
    }

    @Override
    public void registerItemTypes(TypedItemAdapter<FlaggedValue<?>> itemList) {
        super.registerItemTypes(itemList);
        // These two ids are the ones createPostItem assigns, so changing one side requires
        // changing the other.
        itemList.registerType(12289, VideoPostViewHolder.POST_FACTORY);
        itemList.registerType(12290, YoutubePostHolder.FACTORY);
    }

    public abstract DataSource getAdapter();

    @Override
    public void loadData(ActionItemList.ResultCallback callback) {
        // When the refresh indicator is showing on an active view, it is hidden and videos are
        // paused before the load starts.
        if (isViewActive() && refreshHelper != null && refreshHelper.refreshing) {
            refreshHelper.hideRefreshView(false);
            pauseVideos();
        }

        // The wrapper forwards both outcomes only while the view is active; if the view is gone
        // when a result arrives, the caller's callback is never invoked. A null callback is
        // allowed.
        super.loadData(new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int flags, String message) {
                if (!CinemaFeedFragment.this.isViewActive()) {
                    return;
                }

                // Posting defers re-enabling tracking until after the current UI work. The check
                // is repeated because the view may become inactive before the runnable runs.
                getView().post(() -> {
                    if (!CinemaFeedFragment.this.isViewActive()) {
                        return;
                    }

                    recyclerView.setTrackingEnabled(true);
                });
                if (callback != null) {
                    callback.onResult(flags, message);
                }

            }

            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                if (!CinemaFeedFragment.this.isViewActive()) {
                    return;
                }

                getView().post(() -> {
                    if (!CinemaFeedFragment.this.isViewActive()) {
                        return;
                    }

                    recyclerView.setTrackingEnabled(true);
                });
                if (callback != null) {
                    callback.onItems(items);
                }
            }
        });
    }

    @Override
    public void refreshItem(final FlaggedValue<PagedResult> item) {
        // Flag 16 stays on the item for the duration of the load; both callbacks clear it, so
        // neither failure nor success leaves it set.
        item.addFlag(16);
        ((CinemaPostsFragment) this).dataSource.load(item, new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int flags, String message) {
                item.clearFlag(16);
            }

            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                item.clearFlag(16);
                List<FlaggedValue<?>> filteredItems = filterItemsFor(CinemaFeedFragment.this, items);
                // The index is looked up when results arrive, since the list may have changed
                // meanwhile, and a missing item (-1) drops them. If every loaded item was a
                // duplicate, the item is removed. Otherwise setAllAt gets its position and the
                // filtered items, for example position 5 with three new entries.
                int position = getAdapter().indexOf(item);
                if (position >= 0) {
                    if (filteredItems.isEmpty()) {
                        getAdapter().remove(item);
                    } else {
                        getAdapter().setAllAt(position, filteredItems);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(ItemViewHolder<FlaggedValue<?>> holder, View view, FlaggedValue<?> item, String action) {
        // Only the three post view types are handled here; every other type goes straight to the
        // base handler.
        if (holder.getItemViewType() != 12289 && holder.getItemViewType() != 12290 && holder.getItemViewType() != 12299) {
            super.onItemClick(holder, view, item, action);
            return;
        }

        ItemModel postItem = (ItemModel) item;
        String pos = "post_list_cinema";

        // Switching on a String throws NullPointerException for a null action; unknown actions
        // reach only the base handler below.
        switch (action) {
            case "holder":
                if (postItem == null) break;
                ValueCallback<String> removeItem = s -> ((CinemaPostsFragment) this).dataSource.remove(item);
                // "holder" both opens the detail page and records the tap as "click"; the other
                // cases share or record sound toggles.
                showFragment(FragmentWrapper.Factory.wrap(new ClipDetailFragment(postItem)));
                AppServices.getSessionRegistry().getFeedManager().onArticleTap(postItem, "click", pos);
                break;
            case "facebook":
                AppUtils2.shareToFacebook(this.getContext(), postItem, pos);
                break;
            case "whatsapp":
                AppUtils2.shareToWhatsapp(this.getContext(), postItem, pos);
                break;
            case "share":
                AppUtils2.shareToSystem(this.getContext(), postItem, pos);
                break;
            case "post_share":
                AppUtils2.show(this.getContext(), postItem, pos);
                break;
            case "jump_board":
                Board board = postItem.value.board;
                break;
            case "video_open_sound":
                AppServices.getSessionRegistry().getFeedManager().onArticleTap(postItem, "open_sound", pos);
                break;
            case "video_close_sound":
                AppServices.getSessionRegistry().getFeedManager().onArticleTap(postItem, "close_sound", pos);
                break;
        }

        // The base handler also runs after every action handled above, not only for other view
        // types.
        super.onItemClick(holder, view, item, action);
    }

    @Override
    public void onShow() {
        recyclerView.setTrackingEnabled(true);
    }

    @Override
    public void onDestroy() {
        // A listener is unregistered only if onCreate registered it, and is nulled so that a later
        // onCreate registers a fresh one.
        super.onDestroy();
        if (this.followListener != null) {
            EventBus.unregister(followListener);
            followListener = null;
        }

        if (this.postChangeListener != null) {
            EventBus.unregister(postChangeListener);
            postChangeListener = null;
        }
    }

    @Override
    public void onHide() {
        recyclerView.setTrackingEnabled(false);
        pauseVideos();
    }

    @Override
    public TypedItemAdapter<FlaggedValue<?>> createAdapter() {
        // View holders that listen for results receive the host's child FragmentManager, or null
        // with no host.
        return new TypedItemAdapter<FlaggedValue<?>>(((CinemaPostsFragment) this).dataSource) {
            @Override
            public ItemViewHolder<FlaggedValue<?>> onCreateViewHolder(ViewGroup parent, int viewType) {
                ItemViewHolder<FlaggedValue<?>> viewHolder = super.onCreateViewHolder(parent, viewType);
                if (viewHolder instanceof ResultListener) {
                    ResultListener listener = (ResultListener) viewHolder;
                    // Read when each holder is created; a non-null listener must be a
                    // FragmentWrapper.Factory.Holder or the cast fails.
                    FragmentWrapper.ChildListener currentNavigator = CinemaFeedFragment.this.childListener;
                    listener.deliver(currentNavigator == null ? null
                            : ((FragmentWrapper.Factory.Holder) currentNavigator).getChildFragmentManager());
                }

                return viewHolder;
            }
        };
    }

    /**
     * Refreshes the replay cache first, then walks every item in the data source and runs those
     * that are FlaggedValue.Callback instances.
     */
    public void pauseVideos() {
        ReplayPageCache.refreshAll();
        Iterator keySetView = ((CinemaPostsFragment) this).dataSource.iterator();
        FlaggedValue item;

        while (keySetView.hasNext()) {
            item = (FlaggedValue) keySetView.next();
            if (item instanceof FlaggedValue.Callback) {
                FlaggedValue.Callback callbackItem = (FlaggedValue.Callback) item;
                callbackItem.run();
            }
        }

    }

    public abstract String getFeedType();

    /**
     * Registered on the event bus by onCreate. Each post change looks up the item by the post's id
     * and notifies the data source that the item changed.
     */
    public class PostChangeSubscriber {
        @Timed
        public void onPostInfoChanged(PostInfoChangeEvent event) {
            FlaggedValue item = ((CinemaPostsFragment) CinemaFeedFragment.this).dataSource.findByTitle(event.post.id);
            ((CinemaPostsFragment) CinemaFeedFragment.this).dataSource.notifyItemChanged(item);
        }
    }
}
