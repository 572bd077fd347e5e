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

public class VideoCardViewHolder extends CardViewHolder implements FollowStateListener, View.OnClickListener {

    public final TextView followersView;
    public final StylingTextView followButton;
    public Drawable followIcon;
    public boolean followBound;
    public boolean following;
    public boolean followPending;
    public PositiveFeedbackView reactionBar;

    public VideoCardViewHolder(View view, FeedPage.StateListener myVideo, CardCallbacks feedAdapter,
                               FeedItemView.ClickHandler clickHandler, boolean baseFlag1, boolean baseFlag2,
                               boolean baseFlag3, boolean allowNegativeFeedback, boolean baseFlag4) {
        super(view, myVideo, feedAdapter, clickHandler, baseFlag1, baseFlag2, baseFlag3, baseFlag4);
        followersView = view.findViewById(R.id.followers);
        followButton = view.findViewById(R.id.follows);
        if (followButton != null) {
            followIcon = GlyphDrawables.loadDrawable(view.getContext(), R.string.glyph_news_follow_plus);
        }
        TextView dislikes = (TextView) view.findViewById(R.id.dislikes);
        View layoutNegFeedback = view.findViewById(R.id.neg_feedback);
        // When negative feedback is not allowed, the view is hidden and passed on as null, and the
        // dislikes margin is widened to fill the gap.
        if (!(layoutNegFeedback == null || allowNegativeFeedback)) {
            layoutNegFeedback.setVisibility(View.GONE);
            layoutNegFeedback = null;
            if (dislikes != null) {
                ((ViewGroup.MarginLayoutParams) dislikes.getLayoutParams()).setMarginEnd(
                        dislikes.getResources().getDimensionPixelSize(R.dimen.video_item_end_margin));
            }
        }
        reactionBar = new ReactionBarView((ViewGroup) view.findViewById(R.id.likes), dislikes, layoutNegFeedback, false);
    }

    public static void applyFollowState(VideoCardViewHolder videoCardViewHolder, boolean follow) {
        videoCardViewHolder.updateFollowState(follow);
    }

    public final void observeFollowState() {
        VideoItem video = (VideoItem) this.item;
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(Object result) {
                Boolean follow = (Boolean) result;
                applyFollowState(VideoCardViewHolder.this, follow.booleanValue());
                VideoItem target = video;
                // The assignment never yields null here, so the observer is always added.
                if ((target.followHolder = VideoCardViewHolder.this) != null) {
                    target.followManager.addObserver(target.followObserver);
                } else {
                    target.followManager.removeObserver(target.followObserver);
                }
            }
        };
        PublisherInfo publisher = video.article.publisher;
        if (publisher != null) {
            video.followManager.subscribe(publisher.publisherId, new FollowObserver(video, listener, publisher));
        }
        updateFollowButton(this.following);
    }

    @Override
    public int getLogoSize(View view) {
        return view.getResources().getDimensionPixelSize(R.dimen.news_feed_source_logo_size);
    }

    @Override
    public void bind(BaseAction videoItem) {
        super.bind(videoItem);
        VideoItem video = (VideoItem) this.item;
        PublisherInfo publisher = video.getPublisher();
        if (this.followersView != null) {
            if (publisher != null) {
                this.followersView.setVisibility(View.VISIBLE);
                this.followersView.setText(String.format(Locale.US, "%s %s", StreamUtils.formatCount(publisher.subscriberCount),
                        this.followersView.getContext().getString(R.string.video_followers_count)));
            } else {
                this.followersView.setVisibility(View.GONE);
            }
        }
        this.reactionBar.bind(this.viewModel, video);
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
        // The first call always counts as a change, so the button is shown and refreshed even when
        // the state matches the default of false.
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
            if (((VideoItem) this.item).article.publisher != null) {
                this.followButton.setText(follow ? R.string.video_following : R.string.video_follow);
                this.followButton.setVisibility(View.VISIBLE);
                this.followButton.setDrawables(follow ? null : this.followIcon, null);
                return;
            }
            this.followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.item != null) {
            final Context context = view.getContext();
            final boolean targetFollow = !this.following;
            VideoItem video = (VideoItem) this.item;
            if (view.getId() == R.id.follows) {
                // Taps are ignored until the previous request reports back, which keeps requests
                // from overlapping.
                if (this.followPending) {
                    return;
                }
                this.followPending = true;
                PublisherInfo publisher;
                if (this.following) {
                    publisher = video.article.publisher;
                    if (publisher != null) {
                        video.followManager.unfollow(publisher);
                    }
                } else {
                    publisher = video.article.publisher;
                    if (publisher != null) {
                        video.followManager.follow(publisher);
                    }
                }
                // The UI flips at once, before the result arrives. On failure the callback flips
                // it back and shows a toast.
                updateFollowState(targetFollow);
                ResultListener callback = new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        Boolean success = (Boolean) result;
                        followPending = false;
                        if (!success) {
                            applyFollowState(VideoCardViewHolder.this, !following);
                            Toast.makeText(context, targetFollow ? R.string.video_follow_fail : R.string.video_unfollow_fail,
                                    2500)
                                    .show(false);
                        }
                    }
                };
                PublisherInfo publisher2 = video.article.publisher;
                if (publisher2 != null) {
                    video.followManager.setFollow(publisher2, targetFollow, callback);
                }
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        this.reactionBar.unbind();
    }

}
