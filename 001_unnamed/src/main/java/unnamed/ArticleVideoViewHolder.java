/*
 * Shows a post card with an inline video and binds the post's author, board, description and share
 * count into the card's views. The constructor finds the views and wires their clicks. Each click
 * is ignored until onBind has stored the ArticleItem, or until a video item is present.
 * createPlayer builds the video control view: an end-of-playback layout with share and replay
 * buttons, and a gesture handler that opens the video item. playVideo and pauseVideo show or hide
 * the sound overlay, but only when the base class reports that the playback state changed.
 * onUnbind clears images and text before handing back to the base class.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.ExpandableTextView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

public class ArticleVideoViewHolder extends AspectVideoViewHolder {
    public final AsyncImageView boardHead;
    public final AsyncImageView userHead;
    public final StylingTextView userName;
    public final StylingTextView userPoints;
    public final StylingTextView timeStamp;
    public final ExpandableTextView description;
    public final View shareLayout;
    public final StylingTextView boardName;
    public final StylingTextView shareCount;
    public ViewGroup videoVoiceLayout;
    public StylingImageView videoVoice;
    public StylingImageView videoNoSoundIcon;
    public StylingTextView videoNoSoundText;
    public ArticleItem articleItem;
    public View facebookShare;
    public View whatsappShare;
    public View shareMore;
    public View replayButton;

    public ArticleVideoViewHolder(View itemView, VideoAttachListener listener) {
        super(itemView, listener);

        itemView.getContext();

        boardHead = itemView.findViewById(R.id.board_head);
        userHead = itemView.findViewById(R.id.user_head);
        userName = itemView.findViewById(R.id.user_name);
        userPoints = itemView.findViewById(R.id.user_point);
        timeStamp = itemView.findViewById(R.id.time_stamp);
        description = itemView.findViewById(R.id.description);
        shareLayout = itemView.findViewById(R.id.share_layout);
        boardName = itemView.findViewById(R.id.board_name);
        itemView.findViewById(R.id.menu);
        shareCount = itemView.findViewById(R.id.share_count);
        itemView.findViewById(R.id.loading_layout);
        videoVoiceLayout = itemView.findViewById(R.id.video_voice_layout);
        videoVoice = itemView.findViewById(R.id.video_voice);
        videoNoSoundIcon = itemView.findViewById(R.id.video_no_sound_icon);
        videoNoSoundText = itemView.findViewById(R.id.video_no_sound_text);

        // A tap on the card does nothing until an article is bound. Otherwise it first notifies
        // the attach listener and then opens the article.
        itemView.setOnClickListener((v) -> {
            if (this.articleItem == null) {
                return;
            }

            if (ArticleVideoViewHolder.this.listener != null) {
                ArticleVideoViewHolder.this.listener.onVideoItemBound(
                        ArticleVideoViewHolder.this.recyclerView,
                        boundItem);
            }
            this.articleItem.open();
        });

        if (this.description != null) {
            // A click that ends with a text selection (both selection ends at or above zero) is
            // swallowed, so selecting description text does not open the article. Any other click
            // is forwarded to the card as if the card itself were tapped.
            this.description.setOnClickListener((v) -> {
                if (this.description.getSelectionStart() >= 0 && this.description.getSelectionEnd() >= 0) {
                    return;
                }
                itemView.performClick();
            });
        }

        if (this.shareLayout != null) {
            this.shareLayout.setOnClickListener((v) -> {
                if (this.articleItem == null) {
                    return;
                }
                this.articleItem.onFooterClicked(v);
            });
        }

        if (this.videoVoiceLayout != null) {
            // Tapping the sound overlay opens the video item with the "open_sound" action instead
            // of changing the volume in place.
            this.videoVoiceLayout.setOnClickListener((v) -> {
                if (this.videoItem == null) {
                    return;
                }
                this.videoItem.openItem("open_sound");
            });
        }
    }

    @Override
    public VideoControl createPlayer(Context context) {
        VideoControlView controlView = new VideoControlView(context);

        // The first callback receives the end-of-playback layout. It hides the WhatsApp and
        // Facebook buttons when PackageUtils reports them unavailable and shares the article with
        // the "home_main_feed" source. It starts the layout as GONE. The second callback hides the
        // sound overlay, but only while a video item is bound.
        controlView.inflateCompleteLayout(R.layout.layout_video_lite_complete, (itemView) -> {
            this.whatsappShare = itemView.findViewById(R.id.share_to_whatsapp);
            this.facebookShare = itemView.findViewById(R.id.share_to_facebook);
            this.shareMore = itemView.findViewById(R.id.share_more);
            this.replayButton = itemView.findViewById(R.id.replay);

            if (this.whatsappShare != null) {
                if (!PackageUtils.hasWhatsApp()) {
                    this.whatsappShare.setVisibility(View.GONE);
                }
            }

            if (this.facebookShare != null) {
                if (!PackageUtils.isFacebookEnabled()) {
                    this.facebookShare.setVisibility(View.GONE);
                }
            }

            this.whatsappShare.setOnClickListener((v)->{
                AppUtils2.shareToWhatsapp(context, this.articleItem.shareInfo, "home_main_feed");
            });

            this.facebookShare.setOnClickListener((v)->{
                AppUtils2.shareToFacebook(context, this.articleItem.shareInfo, "home_main_feed");
            });

            this.shareMore.setOnClickListener((v)->{
                AppUtils2.shareToSystem(context, this.articleItem.shareInfo, "home_main_feed");
            });

            itemView.findViewById(R.id.replay).setOnClickListener((v)->{
                this.videoView.replay();
            });

            itemView.setVisibility(View.GONE);
        }, (itemView)->{
            if (this.videoItem == null) {
                return;
            }

            if (this.videoVoiceLayout != null) {
                this.videoVoiceLayout.setVisibility(View.GONE);
            }
        });

        // The gesture returns false, leaving it unconsumed, when there is no video item or the
        // holder is not attached to a RecyclerView. Otherwise it notifies the listener, opens the
        // item and consumes the gesture.
        controlView.controlListener = new ControlListener.GestureListenerAdapter() {
            @Override
            public boolean onGesture() {
                if (ArticleVideoViewHolder.this.videoItem == null || ArticleVideoViewHolder.this.recyclerView == null) {
                    return false;
                }
                if (ArticleVideoViewHolder.this.listener != null) {
                    ArticleVideoViewHolder.this.listener.onVideoItemBound(
                            ArticleVideoViewHolder.this.recyclerView,
                            ArticleVideoViewHolder.this.videoItem);
                }
                ArticleVideoViewHolder.this.videoItem.openItem(null);
                return true;
            }
        };

        // If the end-of-playback callback has already filled these fields, the listeners set here
        // replace the ones set there, because a view keeps only one click listener.
        if (this.shareMore != null) {
            shareMore.setOnClickListener((v)->{
                if (this.videoItem == null) {
                    return;
                }
                this.videoItem.onHeaderClicked(v);
            });
        }

        if (this.replayButton != null) {
            // The sound overlay is shown again before replay because the end-of-playback path may
            // have hidden it.
            replayButton.setOnClickListener((v)->{
                if (this.videoItem == null) {
                    return;
                }
                if (this.videoVoiceLayout != null) {
                    this.videoVoiceLayout.setVisibility(View.VISIBLE);
                }
                this.videoView.replay();
            });
        }

        return controlView;
    }

    @Override
    public void bindVideoData(Post cardInfo) {
        VideoMedia video = cardInfo.video;
        player.setVideoId(video.id);
        // Clip support reaches the control view only when both the stored clip config and the app
        // setting are enabled. If either is false, bindMediaInfo gets false.
        boolean flag = ClipConfigStore.getInstance().loadConfig().enabled;
        ((VideoControlView) this.player)
                .bindMediaInfo(
                        cardInfo,
                        flag && AppServices.getInstance().getSettings().isEnabled());
    }

    @Override
    public boolean pauseVideo() {
        // The overlay changes only if the base class actually paused. A false result leaves the
        // views as they are and is passed on.
        if (super.pauseVideo()) {
            if (this.videoVoiceLayout != null) {
                this.videoVoiceLayout.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean playVideo() {
        if (super.playVideo()) {
            if (this.videoVoiceLayout != null) {
                this.videoVoiceLayout.setVisibility(View.VISIBLE);
                // For a video flagged muted, the mute glyph is shown and the layout stays enabled
                // so a tap can open it with sound. Otherwise the no-sound icon and text are shown,
                // and the layout is disabled so it takes no clicks.
                if (((Post) getVideoController().data).video.muted) {
                    videoVoice.setImageDrawable(GlyphDrawables.loadDrawable(this.itemView.getContext(), R.string.glyph_video_mute));
                    videoVoice.setVisibility(View.VISIBLE);
                    videoNoSoundText.setVisibility(View.GONE);
                    videoNoSoundIcon.setVisibility(View.GONE);
                    videoVoiceLayout.setEnabled(true);
                } else {
                    videoVoice.setVisibility(View.GONE);
                    videoNoSoundText.setVisibility(View.VISIBLE);
                    videoNoSoundIcon.setVisibility(View.VISIBLE);
                    videoVoiceLayout.setEnabled(false);
                }
            }
            // Playback starts with a new player session after the overlay is set up.
            this.videoView.startPlayback(createPlayerSession(), false, true);
            return true;
        }
        return false;
    }


    public void bindData() {
        if (this.articleItem == null) {
            return;
        }
        // The header and body come from the video item's Post, not from the ArticleItem, which
        // only serves as the bound marker.
        Post cardData = this.videoItem.pageContext;
        if (userHead != null) {
            userHead.loadImage(cardData.publisher.portrait);
        }
        if (boardHead != null && cardData.board != null && cardData.board.thumbnail != null) {
            boardHead.loadImage(cardData.board.thumbnail.url);
        }
        if (userName != null) {
            userName.setText(cardData.publisher.name);
        }

        // A relative time is shown only for posts no older than PostTimeLimits.recentThreshold. For
        // older posts time stays null, which clears the timestamp text.
        String time = null;
        if (System.currentTimeMillis() - cardData.createTime <= PostTimeLimits.recentThreshold) {
            time = AppUtils.formatElapsedTime(cardData.createTime);
        }

        if (timeStamp != null) {
            timeStamp.setText(time);
        }

        if (userPoints != null) {
            // Reputation shows only for a positive point count. For example, 0 points hides the
            // view. The plural string is chosen by the count and then formatted with it. When a
            // time text exists, the points are joined with a divider in an order that follows the
            // layout direction.
            if (cardData.publisher.points > 0) {
                userPoints.setVisibility(View.VISIBLE);
                String points = String.format(itemView.getResources().getQuantityString(R.plurals.reputation_count, cardData.publisher.points), cardData.publisher.points);
                if (TextUtils.isEmpty(time)) {
                    userPoints.setText(points);
                } else {
                    userPoints.setText(AppUtils2.joinForLayoutDirection(
                            userPoints,
                            points," ",
                            userPoints.getContext().getString(R.string.divider_point)," "));
                }
            } else {
                userPoints.setVisibility(View.GONE);
            }
        }

        if (description != null) {
            // An empty or null description hides the view. Otherwise tags are linkified, and the
            // collapsed height is taken from the board's line count, or 2 lines when the post has
            // no board.
            if (!TextUtils.isEmpty(cardData.description)) {
                description.setVisibility(View.VISIBLE);
                CharSequence text = AppUtils2.linkifyOperaTags(description.getContext(), cardData.description, R.style.Social_TextAppearance_TagHighLight);
                description.setText(text);
                int line = cardData.board != null ? cardData.board.lineCount : 2;
                this.description.setCollapsedLineCount(line);
            } else {
                description.setVisibility(View.GONE);
            }
        }

        if (boardName != null && cardData.board != null) {
            boardName.setText(cardData.board.name);
        }

        if (shareCount != null) {
            // A share count of zero hides the view, but its text is still set to the short form of
            // the count.
            shareCount.setVisibility(cardData.shareCount != 0 ? View.VISIBLE : View.GONE);
            shareCount.setText(CoroutineUtils.shortCount(cardData.shareCount));
        }
    }

    @Override
    public void onBind(ListItem item) {
        // The base bind runs first. Then the item is cast, so binding anything other than an
        // ArticleItem throws ClassCastException.
        super.onBind(item);

        this.articleItem = (ArticleItem) item;
        bindData();
    }

    @Override
    public void onUnbind() {
        // Images and description text are cleared before the base unbind so a recycled card does
        // not briefly show the previous post.
        if (userHead != null) {
            userHead.reset();
        }
        if (boardHead != null) {
            boardHead.reset();
        }
        if (this.description != null) {
            this.description.setText("");
        }
        super.onUnbind();
    }
}
