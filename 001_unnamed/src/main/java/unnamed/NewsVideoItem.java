package unnamed;

import com.opera.android.recommendations.views.NewsVideoContainerView;

/**
 * A news feed row that plays one video article; a portrait video gets the portrait card. The
 * card's holder attaches its video container; the video plays there through the feed's player.
 */
public class NewsVideoItem extends FeedbackItem {
    public static final int PORTRAIT_FULLSCREEN = AppUtils2.nextRequestId();
    public static final int LANDSCAPE_FULLSCREEN = AppUtils2.nextRequestId();
    /** The three sizes of a video shown outside the news feed (the video theater, publishers). */
    public static final int FULL_VIDEO_VIEW_TYPE = AppUtils2.nextRequestId();
    public static final int CARD_VIDEO_VIEW_TYPE = AppUtils2.nextRequestId();
    public static final int SMALL_VIDEO_VIEW_TYPE = AppUtils2.nextRequestId();

    public final VideoArticle videoArticle;
    public final VideoFragmentController videoController;
    public final AutoPlayController autoPlayController;
    public final FeedPage page;
    public final boolean childrenRendered;
    /** The feed's player. */
    public final VideoFragmentController player;
    /** Picks the video that plays by itself while scrolling; none in a feed without auto-play. */
    public AutoPlayController scrollPlayController;
    /** The holder's playable registered with scrollPlayController, if any. */
    public AutoPlayScrollListener.Playable currentPlayable;
    /** The container of the holder showing this video, while one is attached. */
    public NewsVideoContainerView videoContainer;
    public boolean inlineMode;
    /** Told whether the playing video pins its holder. */
    public OnResultCallback<Boolean> playingCallback;
    /** Told of the player's states while this video plays. */
    public VideoFragmentController.StateListener pageListener;
    public final PlaybackState mediaController = new PlaybackState();
    /** The card told when the user follows or stops following the video's publisher. */
    public FollowStateListener followHolder;
    public final NewsFeedObserver followObserver = publishers -> {
        PublisherInfo publisher = getPublisher();
        if (followHolder != null && publisher != null) {
            followHolder.onFollowStateChanged(publishers.contains(publisher));
        }
    };

    /** Whether the video plays, its position, and the error that stopped it. */
    public static class PlaybackState {
        public boolean playing;
        public int position;
        public VideoPlayerImpl.ErrorReason error;

        public void setState(boolean playing, int position, VideoPlayerImpl.ErrorReason error) {
            this.playing = playing;
            this.position = position;
            this.error = error;
        }
    }

    public NewsVideoItem(FeedManager feedManager, VideoArticle videoArticle, TabModeSource session,
                         VideoFragmentController videoController, AutoPlayController autoPlayController,
                         ListItem.ParentListener listener, FeedPage page, boolean childrenRendered) {
        super(videoArticle.height > videoArticle.width ? PORTRAIT_FULLSCREEN : LANDSCAPE_FULLSCREEN,
                feedManager, videoArticle, session, listener, null);
        this.videoArticle = videoArticle;
        this.videoController = videoController;
        this.autoPlayController = autoPlayController;
        scrollPlayController = autoPlayController;
        this.page = page;
        this.childrenRendered = childrenRendered;
        this.player = videoController;
    }

    /**
     * A tap on the card opens the video in the video page; the feed plays no video by itself until
     * that page is gone.
     */
    @Override
    public void onClicked() {
        super.onClicked();
        if (autoPlayController != null) {
            autoPlayController.disable();
        }
        manager.openVideo(videoArticle, new VideoFragmentListener(this));
    }

    public boolean isAutoPlayEnabled() {
        return scrollPlayController != null;
    }

    public PublisherInfo getPublisher() {
        return videoArticle.publisher;
    }

    /**
     * Null for a video without a publisher.
     */
    public String getPublisherId() {
        PublisherInfo publisher = getPublisher();
        return publisher == null ? null : publisher.publisherId;
    }

    public int getAvailableWidth() {
        return videoArticle.width;
    }

    public int getVideoHeight() {
        return videoArticle.height;
    }

    /** The video's length in seconds. */
    public int getCardPosition() {
        return videoArticle.duration;
    }

    /** The source's logo. */
    public String getUrl() {
        return videoArticle.sourceUri == null ? null : videoArticle.sourceUri.toString();
    }

    public ItemVisibilityTracker getVisibilityTracker() {
        return childAdapter;
    }

    public void attachVideoContainer(NewsVideoContainerView container, boolean inline,
                                     OnResultCallback<Boolean> playingCallback,
                                     VideoFragmentController.StateListener listener) {
        videoContainer = container;
        inlineMode = inline;
        this.playingCallback = playingCallback;
        pageListener = listener;
    }

    /** Plays the video in the attached container. */
    public void startVideo(boolean muted) {
        if (videoContainer == null || videoArticle.videoUrl == null) {
            return;
        }
        String url = videoArticle.videoUrl;
        if (muted) {
            player.muteAudio();
        }
        videoContainer.play(player, url, player.getSavedPosition(url), pageListener, new PlaybackOptions());
        mediaController.setState(true, player.getSavedPosition(url), null);
    }

    /** Stops the video and leaves auto-play. */
    public void releaseVideo() {
        if (currentPlayable != null) {
            scrollPlayController.unregister(currentPlayable);
            currentPlayable = null;
        }
        if (videoContainer != null) {
            videoContainer.stopVideo();
        }
        mediaController.setState(false, 0, null);
    }
}
