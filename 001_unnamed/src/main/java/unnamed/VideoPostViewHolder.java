/*
 * Binds a video post row in a list. The constructor looks up the video, sound and tag views and
 * builds a player control view whose completion layout holds the share and replay buttons. bind
 * passes the item to the base holder, sets the video's size, thumbnail and duration, and in
 * compact mode swaps the author views for the first tag. setClickListener dereferences the button
 * fields that the completion-layout callback assigns, so that callback must have run first.
 * activate starts playback only when the network is not metered, and deactivate hides the sound
 * toggle and stops playback.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.news.social.widget.AspectRatioVideoView;
import com.opera.mini.nativc.R;

public class VideoPostViewHolder extends BoardPostViewHolder {
    /**
     * Both factories inflate the same post layout and pass R.dimen.posts_item_divider and 0 to the
     * base constructor. They differ only in the last flag, which turns on compactLayout and with
     * it the tag display in bindTags.
     */
    public static final ItemViewHolder.ViewHolderFactory<VideoPostViewHolder> POST_FACTORY = (layoutInflater, viewGroup) -> new VideoPostViewHolder(layoutInflater.inflate(R.layout.clip_holder_post, viewGroup, false), R.dimen.posts_item_divider, 0, false, false);
    public static final ItemViewHolder.ViewHolderFactory<VideoPostViewHolder> POST_FACTORY_WITH_FLAG = (layoutInflater, viewGroup) -> new VideoPostViewHolder(layoutInflater.inflate(R.layout.clip_holder_post, viewGroup, false), R.dimen.posts_item_divider, 0, false, true);
    public View facebookButton;
    public View replayButton;
    public View shareButton;
    public View whatsappButton;
    public final boolean compactLayout;
    /**
     * Created in the constructor. setClickListener later replaces its controller so that
     * double-click and hold gestures on the video reach the click listener.
     */
    public VideoControlView playerHelper;
    public final AspectRatioVideoView videoView;
    public ViewGroup voiceLayout;
    public StylingImageView voiceIcon;
    public StylingImageView noSoundIcon;
    public StylingTextView noSoundText;
    public final AsyncImageView tagHead;
    public final StylingTextView tagName;
    public final StylingTextView tagIn;

    /**
     * The fourth argument is not read here; compactLayout selects the compact layout that bindTags
     * switches to tag display.
     */
    public VideoPostViewHolder(View view, int supportedPartialItemClick, int supportedPartialItemLongClick, boolean unusedFlag, boolean compactLayout) {
        super(view, supportedPartialItemClick, supportedPartialItemLongClick);
        this.compactLayout = compactLayout;
        this.videoView = (AspectRatioVideoView) view.findViewById(R.id.video);
        this.voiceLayout = (ViewGroup) view.findViewById(R.id.video_voice_layout);
        this.voiceIcon = (StylingImageView) view.findViewById(R.id.video_voice);
        this.noSoundIcon = (StylingImageView) view.findViewById(R.id.video_no_sound_icon);
        this.noSoundText = (StylingTextView) view.findViewById(R.id.video_no_sound_text);
        this.tagHead = (AsyncImageView) view.findViewById(R.id.tag_head);
        this.tagName = (StylingTextView) view.findViewById(R.id.tag_name);
        this.tagIn = (StylingTextView) view.findViewById(R.id.in);
        this.playerHelper = new VideoControlView(view.getContext());
        // The first callback receives the inflated completion layout, stores its four buttons in
        // fields, hides the share targets that are unavailable and starts the layout hidden. The
        // second callback ignores the view it gets and hides the sound toggle.
        this.playerHelper.inflateCompleteLayout(R.layout.layout_video_lite_complete, completeLayout -> {
            this.whatsappButton = completeLayout.findViewById(R.id.share_to_whatsapp);
            this.facebookButton = completeLayout.findViewById(R.id.share_to_facebook);
            this.shareButton = completeLayout.findViewById(R.id.share_more);
            this.replayButton = completeLayout.findViewById(R.id.replay);

            // A share button whose app package is not installed is set to GONE, so only targets
            // that can be reached are shown.
            if (!PackageUtils.isPackageInstalled("com.whatsapp")) {
                this.whatsappButton.setVisibility(View.GONE);
            }

            if (!PackageUtils.isPackageInstalled("com.facebook.katana")) {
                this.facebookButton.setVisibility(View.GONE);
            }
            completeLayout.setVisibility(View.GONE);
        }, completeLayout -> hideVoiceLayout(completeLayout));
        this.videoView.setViewController(this.playerHelper);
    }

    /**
     * Does nothing unless compactLayout is set. In compact mode the author avatar and name are
     * hidden. If the post has at least one tag, the tag views are shown with the first tag's name.
     * With no tags the tag views are hidden as well, so a recycled row does not keep a previous
     * post's tag. Each view is null-checked because findViewById returns null when the layout
     * lacks that id.
     */
    public final void bindTags(Post post) {
        if (this.compactLayout) {
            if (this.userHead != null) {
                this.userHead.setVisibility(View.GONE);
            }
            if (this.userName != null) {
                this.userName.setVisibility(View.GONE);
            }
            if (post.tags.size() > 0) {
                if (this.tagHead != null) {
                    this.tagHead.setVisibility(View.VISIBLE);
                }
                if (this.tagIn != null) {
                    this.tagIn.setVisibility(View.VISIBLE);
                }
                if (this.tagName != null) {
                    this.tagName.setVisibility(View.VISIBLE);
                    // Only the first tag is shown: for tags a and b, the row displays a.
                    this.tagName.setText(post.tags.get(0).name);
                    return;
                }
                return;
            }
            if (this.tagHead != null) {
                this.tagHead.setVisibility(View.GONE);
            }
            if (this.tagIn != null) {
                this.tagIn.setVisibility(View.GONE);
            }
            if (this.tagName != null) {
                this.tagName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setClickListener(ItemViewHolder.ClickListener<FlaggedValue<Post>> clickListener) {
        super.setClickListener(clickListener);
        this.playerHelper.controller = new ControlListener.GestureListenerAdapter() {
            @Override
            public boolean onDoubleClick() {
                // Gestures report the video view rather than a tapped view. The item is read when
                // the event fires, so a holder that has been rebound reports its current post.
                clickListener.onClick(VideoPostViewHolder.this, VideoPostViewHolder.this.videoView, (FlaggedValue) VideoPostViewHolder.this.item, "double_click");
                return true;
            }

            @Override
            public boolean onHold() {
                clickListener.onClick(VideoPostViewHolder.this, VideoPostViewHolder.this.videoView, (FlaggedValue) VideoPostViewHolder.this.item, "holder");
                return true;
            }
        };
        // The same listener is shared by the tag name and the tag avatar, so both report jump_tag.
        View.OnClickListener onClickListener = v -> clickListener.onClick(VideoPostViewHolder.this, v, (FlaggedValue) VideoPostViewHolder.this.item, "jump_tag");
        this.whatsappButton.setOnClickListener(v -> clickListener.onClick(VideoPostViewHolder.this, v, (FlaggedValue) VideoPostViewHolder.this.item, "whatsapp"));
        this.facebookButton.setOnClickListener(v -> clickListener.onClick(VideoPostViewHolder.this, v, (FlaggedValue) VideoPostViewHolder.this.item, "facebook"));
        this.shareButton.setOnClickListener(v -> clickListener.onClick(VideoPostViewHolder.this, v, (FlaggedValue) VideoPostViewHolder.this.item, "share"));
        // Replay makes the sound toggle visible again and restarts the video.
        this.replayButton.setOnClickListener(v -> {
            VideoPostViewHolder.this.voiceLayout.setVisibility(View.VISIBLE);
            VideoPostViewHolder.this.videoView.restart();
        });
        if (this.tagName != null) {
            this.tagName.setOnClickListener(onClickListener);
        }
        if (this.tagHead != null) {
            this.tagHead.setOnClickListener(onClickListener);
        }
        // Flips the stored replay flag on ReplayPageCache.instance, then rereads isReplayEnabled
        // to choose the volume (1 or 0), the icon glyph and the event name. All three therefore
        // follow the stored value.
        this.voiceLayout.setOnClickListener(v -> {
            boolean soundOn = !ReplayPageCache.isReplayEnabled();
            ReplayPageCache replayPageCache = ReplayPageCache.instance;
            if (replayPageCache != null) {
                replayPageCache.replayEnabled = soundOn;
            }
            VideoPostViewHolder.this.videoView.setVolume(ReplayPageCache.isReplayEnabled() ? 1.0f : 0.0f);
            int glyph = ReplayPageCache.isReplayEnabled() ? R.string.glyph_video_voice : R.string.glyph_video_mute;
            Drawable icon = GlyphDrawables.loadDrawable(VideoPostViewHolder.this.itemView.getContext(), glyph);
            VideoPostViewHolder.this.voiceIcon.setImageDrawable(icon);
            clickListener.onClick(VideoPostViewHolder.this, VideoPostViewHolder.this.videoView, (FlaggedValue) VideoPostViewHolder.this.item, ReplayPageCache.isReplayEnabled() ? "video_open_sound" : "video_close_sound");
        });
    }

    @Override
    public void bind(FlaggedValue<Post> newItem, boolean changed) {
        // The base class binds first. Both helpers then read the Post held inside the
        // FlaggedValue.
        FlaggedValue flagged = (FlaggedValue) newItem;
        super.bind(flagged, changed);
        bindVideo((Post) flagged.getValue());
        bindTags((Post) flagged.getValue());
    }

    public void bindVideo(Post post) {
        this.videoView.setAspectRatio(post.video.width, post.video.height, 0.75f);
        this.videoView.setVideoSource(post.video.thumbnail.url);
        this.playerHelper.setDuration(post.video.duration);
        boolean showHint;
        // The metered hint is shown only when the config asks for it and the current network is
        // metered. The result goes to bindMediaInfo together with the post.
        if (ClipConfigStore.getInstance().loadConfig().showMeteredHint
                && AppServices.getNetworkManager().getState().isMetered()) {
            ClipConfigStore.getInstance().isEnabled();
            showHint = true;
        } else {
            showHint = false;
        }
        this.playerHelper.bindMediaInfo(post, showHint);
    }

    /**
     * The view argument is ignored: whatever view is passed, the sound toggle is the one that gets
     * hidden.
     */
    public void hideVoiceLayout(View view) {
        this.voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean activate() {
        if (this.videoView == null) {
            return false;
        }
        if (!AppServices.getNetworkManager().getState().isMetered()) {
            ContentEngagementTracker page = ReplayPageCache.getPageForItem(
                    this.itemView.getContext(), ((Post) ((FlaggedValue) this.item).value).video);
            Item currentItem = this.item;
            if ((this.item instanceof ItemModel)) {
                page.setRequest((ItemModel) currentItem, TrackEvent.AUTO, TrackSource.LIST);
            }
            this.videoView.bindPlayer(page, false, true);
            this.videoView.setVolume(ReplayPageCache.isReplayEnabled() ? 1.0f : 0.0f);
            this.voiceLayout.setVisibility(View.VISIBLE);
            // A post with audio gets an enabled toggle showing the voice or mute glyph. A post
            // without audio shows the no-sound icon and text, and the toggle is disabled so it
            // cannot flip the flag.
            if (((Post) ((FlaggedValue) this.item).value).video.hasAudio) {
                int i = ReplayPageCache.isReplayEnabled() ? R.string.glyph_video_voice : R.string.glyph_video_mute;
                Drawable loadDrawable = GlyphDrawables.loadDrawable(this.itemView.getContext(), i);
                this.voiceIcon.setImageDrawable(loadDrawable);
                this.voiceIcon.setVisibility(View.VISIBLE);
                this.noSoundText.setVisibility(View.GONE);
                this.noSoundIcon.setVisibility(View.GONE);
                this.voiceLayout.setEnabled(true);
            } else {
                this.voiceIcon.setVisibility(View.GONE);
                this.noSoundText.setVisibility(View.VISIBLE);
                this.noSoundIcon.setVisibility(View.VISIBLE);
                this.voiceLayout.setEnabled(false);
            }
            return true;
        }
        ClipConfigStore.getInstance().isEnabled();
        return false;
    }

    @Override
    public void deactivate() {
        this.voiceLayout.setVisibility(View.GONE);
        this.videoView.stopPlayback();
    }
}
