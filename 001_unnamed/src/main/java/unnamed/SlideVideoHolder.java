/*
 * View holder for a video post shown as a card in a slide layout. The constructor sizes the card
 * and video from the clipDetailSlideStyle config. bind fills in the video source, the linked
 * description and the elapsed time, and setClickListener routes taps on the card, description and
 * video controls to one listener. A player from ReplayPageCache is bound on play when slide play
 * is on, and item flag 4096 drives its release.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.news.social.widget.AspectRatioVideoView;
import com.opera.mini.nativc.R;

public class SlideVideoHolder extends BaseClipHolder<Post> {

    public static final ItemViewHolder.ViewHolderFactory<SlideVideoHolder> FACTORY =
            (inflater, parent) -> {
                // The factory always passes true, so every card it creates is sized from the
                // config.
                return new SlideVideoHolder(inflater.inflate(R.layout.clip_holder_slide_post, parent, false), true);
            };
    public final TextView description;
    public final TextView timeStamp;
    public final SlideVideoControlView videoHelper;
    public final AspectRatioVideoView videoView;

    public SlideVideoHolder(View view, boolean z) {
        super(view, R.dimen.posts_small_item_divider, 0);
        this.videoView = view.findViewById(R.id.video);
        this.description = view.findViewById(R.id.description);
        TextView shareCount = view.findViewById(R.id.share_count);
        this.timeStamp = view.findViewById(R.id.time_stamp);
        this.videoHelper = new SlideVideoControlView(view.getContext(), true);
        this.videoView.setViewController(this.videoHelper);
        // With style "ting" the card takes the small card width and the video the small card
        // height; "normal" gives the large sizes; any other style keeps the inflated sizes.
        if (z) {
            int width = 0;
            if ("ting".equals(ClipConfigStore.getInstance().loadConfig().clipDetailSlideStyle)) {
                width = CarouselSection.getSmallCardWidth();
            } else if ("normal".equals(ClipConfigStore.getInstance().loadConfig().clipDetailSlideStyle)) {
                width = CarouselSection.getLargeCardWidth();
            }
            if (width > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
            }
            if ("ting".equals(ClipConfigStore.getInstance().loadConfig().clipDetailSlideStyle)) {
                width = CarouselSection.getSmallCardHeight();
            } else if ("normal".equals(ClipConfigStore.getInstance().loadConfig().clipDetailSlideStyle)) {
                width = CarouselSection.getLargeCardHeight();
            } else {
                width = 0;
            }
            if (width > 0) {
                ViewGroup.LayoutParams params = this.videoView.getLayoutParams();
                params.height = width;
                this.videoView.setLayoutParams(params);
            }
        }
    }

    public final ContentEngagementTracker createPlayer(Context context) {
        // Looks up this post's player in the page cache; the item's value must be a Post with a
        // video.
        ContentEngagementTracker controller = ReplayPageCache.getPageForItem(context, ((Post) ((FlaggedValue) this.item).value).video);
        FlaggedValue<Post> item = this.item;
        // Only ItemModel items get the tracking request, recorded as a slide click.
        if (item instanceof ItemModel) {
            controller.setRequest((ItemModel) item, TrackEvent.CLICK, TrackSource.SLIDE);
        }
        // Each player obtained here is rewound to the start.
        controller.seekTo(0L);
        return controller;
    }

    @Override
    public void applyItemOffsets(Rect outRect, RecyclerView parent, RecyclerView.State state, int left, int top, int right) {
        int offsetLeft = 0;
        int offsetRight = 0;

        // Outside single-column mode, an item with left 0 and right 3 gets the rect
        // (sectionSpacing, 0, 0, 0); top and bottom stay 0.
        if (DeviceUtils.isSingleColumn(itemView)) {
            // Edge offsets are swapped in this mode
            if (left == 0) {
                offsetRight = this.sectionSpacing;
            }
            if (right == 0) {
                offsetLeft = this.sectionSpacing;
            }
        } else {
            if (left == 0) {
                offsetLeft = this.sectionSpacing;
            }
            if (right == 0) {
                offsetRight = this.sectionSpacing;
            }
        }
        outRect.set(offsetLeft, 0, offsetRight, 0);
    }

    @Override
    public void setClickListener(ItemViewHolder.ClickListener listener) {
        itemView.setOnClickListener((view) -> onItemClick(listener, view));
        description.setOnClickListener((view -> {
            // A tap is reported only when both selection bounds are negative, that is, when the
            // text holds no selection or cursor.
            if (description.getSelectionStart() >= 0 && description.getSelectionEnd() >= 0) {
                return;
            }
            listener.onClick(this, view, (FlaggedValue) item, "holder");
        }));
        videoHelper.controller = new ControlListener.GestureListenerAdapter() {

            @Override
            public void onSingleTap() {
                listener.onClick(SlideVideoHolder.this, videoView, (FlaggedValue) item, "holder");
            }

            @Override
            public boolean onPlayClick() {
                // With slide play on, the tap is reported as video_play, a player is bound to the
                // view in place and false is returned. Otherwise the tap is reported as a holder
                // tap and true is returned.
                if (ClipConfigStore.getInstance().loadConfig().isSlidePlay) {
                    listener.onClick(SlideVideoHolder.this, videoView, (FlaggedValue) item, "video_play");
                    videoView.bindPlayer(createPlayer(itemView.getContext()), false, true);
                    return false;
                }
                listener.onClick(SlideVideoHolder.this, videoView, (FlaggedValue) item, "holder");
                return true;
            }
        };
    }

    @Override
    public void bind(FlaggedValue<Post> i, boolean z) {
        FlaggedValue listItem = (FlaggedValue) i;
        super.bind(listItem, z);
        Post post = (Post) listItem.getValue();
        videoView.setVideoSource(post.video.uri.toString());
        videoHelper.bindItem(post);
        Context context = itemView.getContext();
        CharSequence description = AppUtils2.linkifyOperaTags(context, post.description, R.style.Social_TextAppearance_TagHighLight);
        this.description.setText(description);
        // LinkMovementMethod makes the linked tags in the description respond to taps.
        this.description.setMovementMethod(LinkMovementMethod.getInstance());
        this.timeStamp.setText(AppUtils.formatElapsedTime(post.createTime));
    }

    @Override
    public void clearItem() {
        // The flag is cleared before the release, so a repeat call does nothing until the flag is
        // set again.
        if (((FlaggedValue) this.item).hasFlag(4096)) {
            ((FlaggedValue) this.item).clearFlag(4096);
            this.videoView.release();
            createPlayer(itemView.getContext()).finishIfNeeded();
        }
        super.clearItem();
    }

    @Override
    public boolean isFlagged() {
        return ((FlaggedValue) this.item).hasFlag(4096);
    }

    @Override
    public boolean releaseIfFlagged() {
        // Same release as in clearItem, but the item is not cleared; the result is false in every
        // case.
        if (((FlaggedValue) this.item).hasFlag(4096)) {
            ((FlaggedValue) this.item).clearFlag(4096);
            this.videoView.release();
            createPlayer(this.itemView.getContext()).finishIfNeeded();
        }
        return false;
    }
}
