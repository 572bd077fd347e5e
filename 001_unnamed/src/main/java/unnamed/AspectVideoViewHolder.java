/*
 * Shows one feed item as a video at a fixed aspect ratio and starts or stops playback as the item
 * scrolls. Binding casts the item to HomeFeedBase and subscribes visibilityPercentListener. At 50
 * percent visible or more, that listener registers visibilityListener with feed.owner, which then
 * calls activate, play or deactivate. Below 50 percent it unregisters and pauses. Lifecycle
 * callbacks come through the section's CompositeLifecycleListener: onPause pauses, onResume asks
 * the owner to refresh, and the rest go to TaskLifecycle. onUnbind undoes every registration and
 * drops feed, so the holder can be bound again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.news.social.widget.AspectRatioVideoView;
import com.opera.mini.nativc.R;

public abstract class AspectVideoViewHolder extends SectionItemViewHolder implements
        TabsPresenter {

    public interface VideoAttachListener {
        void onVideoItemBound(RecyclerView rv, ListItem item);
    }

    public final AspectRatioVideoView videoView;
    public final VideoControl player;
    public HomeFeedBase feed;
    /**
     * Last percent reported by visibilityPercentListener; isAvailable needs exactly 100.
     */
    public int visibilityPercent;

    public final VideoAttachListener listener;

    /**
     * Handed to feed.owner only while the item is at least half visible; the owner decides when to
     * call activate, play and deactivate.
     */
    public final AutoPlayScrollListener.Playable visibilityListener =
            new AutoPlayScrollListener.Playable() {
                @Override
                public boolean isAvailable() {
                    // Needs the item fully visible and at the adapter's last position; with 10
                    // items only position 9 qualifies, even when fully shown.
                    if (visibilityPercent < 100) return false;

                    RecyclerView rv = recyclerView;
                    if (rv == null) return false;

                    int position = rv.getChildAdapterPosition(itemView);
                    return position != RecyclerView.NO_POSITION &&
                            position == rv.getAdapter().getItemCount() - 1;
                }

                @Override
                public void activate() {
                    playVideo();
                }

                @Override
                public void play() {
                    playVideo();
                }

                @Override
                public void deactivate() {
                    pauseVideo();
                }

                @Override
                public long getPrimaryMetric() {
                    getVisibleRect(getVisibleRect());
                    // TEMP_RECT is static and shared by all holders, so the value is valid only
                    // right after the update.
                    return TEMP_RECT.top;
                }

                @Override
                public long getSecondaryMetric() {
                    // A detached holder reports the largest value.
                    if (recyclerView == null) return Long.MAX_VALUE;
                    getVisibleRect(getVisibleRectForPlay());
                    // Single-column layouts report the right edge of the shared rect, other
                    // layouts the left edge.
                    if (DeviceUtils.isSingleColumn(recyclerView)) {
                        return TEMP_RECT.right;
                    } else {
                        return TEMP_RECT.left;
                    }
                }
            };

    public AspectVideoViewHolder(View itemView, VideoAttachListener listener) {
        super(itemView);
        Context context = itemView.getContext();
        this.listener = listener;

        videoView = itemView.findViewById(R.id.video);

        // createPlayer runs inside this constructor, before a subclass's own field initializers,
        // so an implementation cannot rely on those fields yet.
        player = createPlayer(context);
        videoView.setViewController(player);
    }

    /**
     * Both getters return the same shared rect, so a reading made through one is overwritten by
     * the next update through either.
     */
    public static Rect getVisibleRect() {
        return TEMP_RECT;
    }

    public static Rect getVisibleRectForPlay() {
        return TEMP_RECT;
    }

    public abstract VideoControl createPlayer(Context context);

    public Post getVideoData() {
        return feed.pageContext;
    }

    /**
     * Needs a bound feed; it takes the cached page for the feed's video, tags the request as
     * automatic from the list, and rewinds to position 0.
     */
    public ContentEngagementTracker createPlayerSession() {
        final ContentEngagementTracker controller =
                ReplayPageCache.getPageForItem(itemView.getContext(),
                        feed.pageContext.video);

        controller.setRequest(feed.feedController, TrackEvent.AUTO, TrackSource.LIST);

        controller.seekTo(0);
        return controller;
    }

    public boolean playVideo() {
        if (feed == null) return false;

        // Autoplay is refused only when the connection is metered and the autoplay setting is off;
        // on an unmetered connection it always proceeds.
        if (AppServices.getStorageMonitor().getState().isMetered() && !AutoPlaySettings.getInstance()
                .isEnabled()) {
            return false;
        }

        getItemModel().start();
        return true;
    }

    public boolean pauseVideo() {
        if (feed == null) return false;

        // Stops the model, clears the view, then finishes any replay page cached for the same
        // video.
        ItemModel controller = feed.feedController;
        controller.stop();

        videoView.reset();

        ContentEngagementTracker pageController =
                ReplayPageCache.getReplayPageForItem(
                        itemView.getContext(),
                        controller.value.video);
        // No replay page may exist for this video; then only the model and view are reset.
        if (pageController != null) {
            pageController.finishIfNeeded();
        }

        return true;
    }

    /**
     * The 50 percent line decides: 75 registers the playable, 49 unregisters it and pauses, even
     * when playback had not started.
     */
    public final VisibilityPercentRegistry.PercentCallback visibilityPercentListener = (position, percent) -> {
        visibilityPercent = percent;
        if (percent >= 50) {
            // The isRegistered check keeps at most one registration per holder across repeated
            // reports.
            if (feed != null && feed.owner != null && !feed.owner
                    .isRegistered(visibilityListener)) {
                feed.owner.register(visibilityListener);
            }
        } else if (feed != null) {
            if (feed.owner != null && feed.owner.isRegistered(visibilityListener)) {
                feed.owner.unregister(visibilityListener);
            }
            pauseVideo();
        }
    };

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        // The bound item must be a HomeFeedBase, or the cast throws.
        feed = (HomeFeedBase) item;
        feed.setPresenter(this);

        feed.getListenerRegistry().addPercentListener(visibilityPercentListener);

        Post vdata = getVideoData();

        // Size and thumbnail are set before the subclass binds its own data.
        bindVideoSize(vdata);

        bindVideoData(vdata);

        // Joining the section's composite listener lets onStart, onPause and the other lifecycle
        // calls reach this holder; onUnbind removes it again.
        if (sectionManager != null) {
            TabsPresenter presenter = sectionManager.getExtra();
            if (presenter instanceof CompositeLifecycleListener) {
                ((CompositeLifecycleListener) presenter).addListener(this);
            }
        }
    }

    public abstract void bindVideoData(Post data);

    public final void bindVideoSize(Post data) {
        videoView.setAspectRatio(
                data.video.width,
                data.video.height,
                0.75F);
        // The thumbnail URL is given as the view's source.
        videoView.setVideoSource(data.video.thumbnail.url);
    }

    @Override
    public void onResume() {
        if (feed == null) return;
        if (feed.owner != null) {
            // Lets the owner pick its current playable again after resume.
            feed.owner.updateCurrent();
        }
    }

    @Override
    public void onShown() {
        TaskLifecycle.onShown(this);
    }

    @Override
    public void onPause() {
        if (feed == null) return;
        pauseVideo();
    }

    @Override
    public void onUnbind() {
        if (sectionManager != null) {
            TabsPresenter presenter = sectionManager.extra;
            if (presenter instanceof CompositeLifecycleListener) {
                ((CompositeLifecycleListener) presenter).listeners.remove(this);
            }
        }
        // Pausing must happen before feed is cleared, since pauseVideo returns early without a
        // feed.
        if (feed != null) {
            pauseVideo();

            feed.listenerRegistry.percentListeners.remove(visibilityPercentListener);

            if (feed.owner != null && feed.owner.isRegistered(visibilityListener)) {
                feed.owner.unregister(visibilityListener);
            }

            if (feed.presenter != null) {
                feed.presenter = null;
            }
            // From here until the next bind, playVideo and pauseVideo return false.
            feed = null;
        }
    }

    /**
     * Needs a bound feed; this is the same model that pauseVideo stops.
     */
    public ItemModel getItemModel() {
        return feed.feedController;
    }

    @Override
    public void onStart() {
        TaskLifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        TaskLifecycle.onStop(this);
    }

    @Override
    public void onHidden() {
        TaskLifecycle.onHidden(this);
    }

    @Override
    public void refresh(OnResultCallback<Boolean> resultCallback) {
        TaskLifecycle.refresh(this, resultCallback);
    }

    @Override
    public void onDestroy() {
        TaskLifecycle.onDestroy(this);
    }
}
