/*
 * Binds a news video card and adds a publisher follower count, a like and dislike bar, and a
 * follow button. On bind it asks the item's manager whether the publisher is followed. Results go
 * through updateFollowState, which shows the button the first time and redraws it only when the
 * state changes. A click on the button flips the state at once, records a follow or unfollow stat
 * and sends the request, then reverts with a toast if the callback reports failure; followPending
 * ignores further clicks until that callback arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.custom_views.StylingTextView;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.util.Locale;

public class VideoCardViewHolder extends NewsVideoViewHolder implements FollowStateListener, View.OnClickListener {

    public final TextView followersView;
    public final StylingTextView followButton;
    public Drawable followIcon;
    public boolean followBound;
    public boolean following;
    public boolean followPending;
    public PositiveFeedbackView reactionBar;

    public VideoCardViewHolder(View view, VideoFragmentController.StateListener myVideo, VideoPlayerRegistry feedAdapter,
                               ClickHandler clickHandler, boolean autoPlay, boolean muted,
                               boolean inFeed, boolean allowNegativeFeedback, boolean showIcon) {
        super(view, myVideo, feedAdapter, clickHandler, autoPlay, muted, inFeed, showIcon);
        followersView = view.findViewById(R.id.followers);
        followButton = view.findViewById(R.id.follows);
        if (followButton != null) {
            // The plus icon is loaded only when the layout has a follow button.
            followIcon = GlyphDrawables.loadDrawable(view.getContext(), R.string.glyph_news_follow_plus);
        }
        TextView dislikes = (TextView) view.findViewById(R.id.dislikes);
        View layoutNegFeedback = view.findViewById(R.id.neg_feedback);
        // When the negative-feedback view exists but isn't allowed, it is hidden and passed on as
        // null, and the dislikes view gets an end margin in its place.
        if (!(layoutNegFeedback == null || allowNegativeFeedback)) {
            layoutNegFeedback.setVisibility(View.GONE);
            layoutNegFeedback = null;
            if (dislikes != null) {
                ((ViewGroup.MarginLayoutParams) dislikes.getLayoutParams()).setMarginEnd(
                        dislikes.getResources().getDimensionPixelSize(R.dimen.video_item_end_margin));
            }
        }
        reactionBar = new LikeFeedbackItem((ViewGroup) view.findViewById(R.id.likes), dislikes, layoutNegFeedback, false);
    }

    public static void applyFollowState(VideoCardViewHolder videoCardViewHolder, boolean follow) {
        // Static bridge that the anonymous callbacks use to reach updateFollowState.
        videoCardViewHolder.updateFollowState(follow);
    }

    public final void observeFollowState() {
        NewsVideoItem video = (NewsVideoItem) this.item;
        OnResultCallback<Boolean> listener = new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean follow) {
                applyFollowState(VideoCardViewHolder.this, follow.booleanValue());
                NewsVideoItem target = video;
                // After the first result, this holder is recorded on the item and the item's
                // follow observer is registered with the manager.
                if ((target.followHolder = VideoCardViewHolder.this) != null) {
                    target.manager.addFeedObserver(target.followObserver);
                } else {
                    target.manager.removeFeedObserver(target.followObserver);
                }
            }
        };
        PublisherInfo publisher = video.videoArticle.publisher;
        if (publisher != null) {
            // Without a publisher, no follow query is made.
            video.manager.checkFollowing(publisher.publisherId, new FollowObserver(video, listener, publisher));
        }
        // Draws the button from the last known state before any result arrives.
        updateFollowButton(this.following);
    }

    @Override
    public int getLogoSize(View view) {
        return view.getResources().getDimensionPixelSize(R.dimen.news_feed_source_logo_size);
    }

    @Override
    public void onBind(ListItem videoItem) {
        super.onBind(videoItem);
        NewsVideoItem video = (NewsVideoItem) this.item;
        PublisherInfo publisher = video.getPublisher();
        if (this.followersView != null) {
            if (publisher != null) {
                this.followersView.setVisibility(View.VISIBLE);
                // The text is the formatted subscriber count, a space, then the localized
                // followers label.
                this.followersView.setText(String.format(Locale.US, "%s %s", StreamUtils.formatCount(publisher.subscriberCount),
                        this.followersView.getContext().getString(R.string.video_followers_count)));
            } else {
                this.followersView.setVisibility(View.GONE);
            }
        }
        // Bound on each bind and released in onUnbind.
        this.reactionBar.bind(this.groupContainer, video);
        if (this.followButton != null) {
            this.followButton.setOnClickListener(this);
            observeFollowState();
        }
    }

    @Override
    public void onFollowStateChanged(boolean follow) {
        updateFollowState(follow);
    }

    public final void updateFollowState(boolean follow) {
        boolean changed = false;
        // The first update on this holder shows the button and forces a redraw, even when the
        // value matches following's default of false.
        if (!this.followBound) {
            this.followBound = true;
            if (this.followButton != null) {
                this.followButton.setVisibility(View.VISIBLE);
            }
            changed = true;
        }
        if (this.following != follow) {
            this.following = follow;
            changed = true;
        }
        if (changed && this.followButton != null) {
            updateFollowButton(follow);
        }
    }

    public final void updateFollowButton(boolean follow) {
        if (this.item != null && this.followButton != null) {
            // A card whose article has no publisher hides the button.
            if (((NewsVideoItem) this.item).videoArticle.publisher != null) {
                this.followButton.setText(follow ? R.string.video_following : R.string.video_follow);
                this.followButton.setVisibility(View.VISIBLE);
                // The plus icon shows only while not following.
                this.followButton.setStartEndDrawables(follow ? null : this.followIcon, null);
                return;
            }
            this.followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.item != null) {
            final Context context = view.getContext();
            // The target is taken before the optimistic update flips following.
            final boolean targetFollow = !this.following;
            NewsVideoItem video = (NewsVideoItem) this.item;
            if (view.getId() == R.id.follows) {
                // A second click while a request is in flight is ignored.
                if (this.followPending) {
                    return;
                }
                this.followPending = true;
                PublisherInfo publisher;
                if (this.following) {
                    publisher = video.videoArticle.publisher;
                    if (publisher != null) {
                        video.manager.statsTracker.addPublisherUnfollow(publisher);
                    }
                } else {
                    publisher = video.videoArticle.publisher;
                    if (publisher != null) {
                        video.manager.statsTracker.addPublisherFollow(publisher);
                    }
                }
                // The button is updated before the request returns.
                updateFollowState(targetFollow);
                OnResultCallback<Boolean> callback = new OnResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        followPending = false;
                        if (!success) {
                            // following now holds the target, so !following restores the prior
                            // state. For example, a failed follow goes from true back to false and
                            // shows the follow-failure toast.
                            applyFollowState(VideoCardViewHolder.this, !following);
                            Toast.make(context, targetFollow ? R.string.video_follow_fail : R.string.video_unfollow_fail,
                                    2500)
                                    .show(false);
                        }
                    }
                };
                PublisherInfo targetPublisher = video.videoArticle.publisher;
                if (targetPublisher != null) {
                    video.manager.fetchFeedback(targetPublisher, !targetFollow, callback);
                }
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Releases the reaction bar after the base class unbinds.
        this.reactionBar.unbind();
    }

}
