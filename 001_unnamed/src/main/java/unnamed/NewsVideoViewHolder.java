/*
 * Binds a news video card and coordinates its inline player with scrolling and with a shared
 * player registry. onBind sets up the container, click handling and a visibility listener.
 * attachLayoutListener then attaches the video container to the item once per initialization and
 * registers with the registry. Full visibility (100 percent) registers the holder's Playable with
 * the item's scroll controller; anything less releases the video. A pinned video makes the holder
 * non-recyclable and keeps the player alive through onDetached. releasePlayer and onUnbind undo
 * the attachment.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.recommendations.views.NewsVideoContainerView;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;
import com.opera.mini.nativc.R;

import java.text.NumberFormat;

public class NewsVideoViewHolder extends BadgeViewHolder {
    public final NewsVideoContainerView videoContainer;
    public VideoPlayerRegistry playbackManager;
    public final boolean autoPlay;
    public final boolean muted;
    public final boolean inFeed;
    public boolean inView;
    public boolean isPinned;
    public TextView durationView;
    public VideoFragmentController.StateListener feedListener;
    public FeedbackController groupContainer;
    public final ImageView sourceLogo;

    public NewsVideoViewHolder(View itemView,
                               VideoFragmentController.StateListener listener,
                               VideoPlayerRegistry playbackManager,
                               ClickHandler clickHandlerRef,
                               boolean autoPlay, boolean muted,
                               boolean inFeed, boolean showIcon) {
        super(itemView, clickHandlerRef, true);
        feedListener = listener;
        this.playbackManager = playbackManager;
        durationView = itemView.findViewById(R.id.duration);
        videoContainer = itemView.findViewById(R.id.video_container);
        // With showIcon false, the play icon stays hidden for the holder's whole life.
        if (!showIcon) {
            videoContainer.hidePlayIcon();
        }
        this.autoPlay = autoPlay;
        this.muted = muted;
        this.inFeed = inFeed;
        NumberFormat.getInstance();
        itemView.getContext().getResources().getString(R.string.news_video_view_count)
                .replace("%1$d", "%1$s");
        sourceLogo = itemView.findViewById(R.id.source_logo);
    }

    public final void setVisibleState(boolean visible) {
        // Only auto-play holders react, and a repeated call with the same visibility does nothing.
        if (!autoPlay) return;
        if (inView == visible) return;

        inView = visible;
        final NewsVideoItem video = (NewsVideoItem) item;
        if (video.isAutoPlayEnabled()) {
            if (inView) {
                AutoPlayScrollListener.Playable playable = this.playbackListener;
                AutoPlayScrollListener.Playable current = video.currentPlayable;
                // When becoming visible, the holder's Playable replaces the item's current one,
                // which is unregistered first. If it is already the current one, nothing changes.
                if (current != null) {
                    if (current == playable) return;
                    video.scrollPlayController.unregister(current);
                }
                video.currentPlayable = playable;
                video.scrollPlayController.register(video.currentPlayable);
            } else {
                video.releaseVideo();
            }
        }
    }

    public final AutoPlayScrollListener.Playable playbackListener =
            new AutoPlayScrollListener.Playable() {

                @Override
                public boolean isAvailable() {
                    return DefaultLimits.isEnabled(this);
                }

                @Override
                public long getPrimaryMetric() {
                    // The visible rect is written into the shared static TEMP_RECT and read back
                    // right away, so its top edge is the value used.
                    NewsVideoViewHolder.this.getVisibleRect(getVisibleRect());
                    return SectionItemViewHolder.TEMP_RECT.top;
                }

                @Override
                public long getSecondaryMetric() {
                    return DefaultLimits.getDurationLimit(this);
                }

                @Override
                public void activate() {
                    VideoPlayerRegistry manager = playbackManager;
                    if (manager != null) {
                        String key = NewsVideoViewHolder.this.getCurrentKey();
                        String oldKey = manager.activeKey;
                        // Switching the active entry: if this key is already active, nothing
                        // happens. Otherwise the previous entry is deactivated, the key is stored,
                        // and this entry is activated if the registry has one.
                        if (key.equals(oldKey)) return;
                        if (oldKey != null) {
                            manager.entries.get(oldKey).setActive(false);
                        }
                        manager.activeKey = key;
                        VideoPlayerEntry entry = manager.entries.get(key);
                        if (entry != null) {
                            entry.setActive(true);
                        }
                    }
                }

                @Override
                public void deactivate() {}

                @Override
                public void play() {
                    // A pinned video is not restarted by scrolling. Otherwise it starts with the
                    // holder's muted setting.
                    if (!isPinned) ((NewsVideoItem) item).startVideo(muted);
                }
            };

    public final NewsVideoContainerView.ContainerListener containerListener =
            new NewsVideoContainerView.ContainerListener() {
            };

    public final OnResultCallback<Boolean> visibilityListener = new OnResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean value) {
            // Only real changes count. Pinning turns off recycling so the RecyclerView keeps this
            // view, and the selection flag is forwarded only when this holder's key is the
            // registry's active one.
            if (value != isPinned) {
                isPinned = value;
                setIsRecyclable(!isPinned);
                VideoPlayerRegistry manager = playbackManager;
                if (manager != null) {
                    String key = currentKeyOf(NewsVideoViewHolder.this);
                    if (key.equals(manager.activeKey)) {
                        manager.entries.get(key).setSelected(value);
                    }
                }
            }
        }
    };

    public boolean initialized;

    public final ItemVisibilityTracker.PercentCallback updateListener =
            (listItem, percent) -> updateVisibleState(this, percent >= 100);

    public final String getCurrentKey() {
        return ((FeedbackItem) item).getOrigin();
    }

    public String getKey() { return ((FeedArticle) item).getItemKey(); }

    public final void releasePlayer() {
        // Does nothing until attachLayoutListener has attached the container, so repeated calls
        // are harmless.
        if (!initialized) return;
        if (isPinned) {
            isPinned = false;
            setIsRecyclable(true);
        }
        NewsVideoItem item = (NewsVideoItem) this.item;
        // The item's player state is cleared only if the item still uses this holder's container.
        // If another holder has taken the item over, its playback is left alone.
        if (item.videoContainer == videoContainer) {
            if (!item.player.isPlayerReady()) {
                item.videoContainer.stopVideo();
            }
            item.videoContainer = null;
            item.inlineMode = false;
            item.playingCallback = null;
            item.pageListener = null;
            item.mediaController.setState(false, 0, null);
        }
        videoContainer.stopIfActive();
        // Resetting the flag lets the next attachLayoutListener attach the container again.
        initialized = false;
    }

    public int getLogoSize(View logo) { return 0; }

    @Override
    public void onClick2() {
        // Outside the feed, the list first scrolls to this card. A StartPageRecyclerView uses its
        // adjusted scroll, which takes the video container into account.
        if (!inFeed) {
            View parent = recyclerView;
            if (parent instanceof StartPageRecyclerView) {
                ((StartPageRecyclerView) parent)
                        .scrollToPositionAdjusted(getAdapterPosition(), videoContainer);
            } else if (parent != null) {
                RecyclerView.LayoutManager layoutManager =
                        ((RecyclerView) parent).getLayoutManager();
                layoutManager.scrollToPosition(getAdapterPosition());
            }
        }

        // When bound through a group, the group handles the click; otherwise the base click runs.
        if (groupContainer != null) {
            groupContainer.dispatchClick((FeedbackItem) item);
        } else {
            super.onClick2();
        }
    }

    @Override
    public void onBind(ListItem listItem) {
        // A group item binds its first child, and the group is kept for click dispatch.
        if (listItem instanceof FeedbackController) {
            groupContainer = (FeedbackController) listItem;
            listItem = groupContainer.getItem(0);
        }
        super.onBind(listItem);
        final NewsVideoItem item = (NewsVideoItem) this.item;
        videoContainer.setAspectRatio(item.getAvailableWidth(), item.getVideoHeight());
        item.getVisibilityTracker().addPercentListener(updateListener);
        videoContainer.setListener(containerListener);
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsVideoViewHolder.this.onClick2();
            }
        });
        AppUtils2.setDurationText(durationView, item.getCardPosition());
        if (sourceLogo != null) {
            // The logo size is 0 in this class. A missing URL hides the logo view.
            int logoSize = getLogoSize(sourceLogo);
            String url = item.getUrl();
            if (url != null) {
                sourceLogo.setVisibility(View.VISIBLE);
                AppUtils2.bindImageItem(sourceLogo, url, logoSize, item);
            } else {
                sourceLogo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void attachLayoutListener() {
        super.attachLayoutListener();
        // The initial visibility comes from the adapter's current percentage, because no percent
        // callback may have fired yet.
        setVisibleState(item.childAdapter.getVisiblePercent() >= 100);
        if (!initialized) {
            initialized = true;
            ((NewsVideoItem) item).attachVideoContainer(
                    videoContainer, inFeed, visibilityListener, feedListener);
        }
        VideoPlayerRegistry manager = playbackManager;
        if (manager != null) {
            manager.attach(getCurrentKey(), this);
        }
    }

    @Override
    public void onDetached() {
        setVisibleState(false);
        // A pinned player survives detaching; otherwise it is released. The registry is told in
        // both cases.
        if (!isPinned) {
            releasePlayer();
        }
        VideoPlayerRegistry manager = playbackManager;
        if (manager != null) {
            manager.detach(getCurrentKey(), this);
        }
    }

    @Override
    public void onUnbind() {
        // Clearing item makes a second unbind skip the release and listener removal.
        if (item != null) {
            releasePlayer();
            item.childAdapter.callbacks.remove(updateListener);
            item = null;
        }
        groupContainer = null;
        videoContainer.setListener(null);
        mainImage.reset();
    }

    public static Rect getVisibleRect() {
        return SectionItemViewHolder.TEMP_RECT;
    }

    public static String currentKeyOf(NewsVideoViewHolder holder) {
        return holder.getCurrentKey();
    }

    public static void updateVisibleState(NewsVideoViewHolder holder, boolean visible) {
        holder.setVisibleState(visible);
    }

    public static ListItem itemOf(NewsVideoViewHolder holder) {
        return holder.item;
    }
}
