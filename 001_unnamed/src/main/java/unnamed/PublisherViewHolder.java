/*
 * Binds a PublisherFollowItem into a reused list row whose layout may lack any view, so views are
 * null-checked before use. The ViewLocation ordinal picks logo size, background, follow colours
 * and which follow, related and click behaviours apply. Follow state arrives asynchronously from
 * the feed's checkFollowing; a follow tap updates the UI at once and reverts with a toast if the
 * feed reports failure. The related toggle and red-dot badge go through the item's handler and the
 * feed's remote actions. publisherItem is null after onUnbind, and pending callbacks then return
 * early.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.CircleImageView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.util.Locale;

import unnamed.PublisherFollowItem.ViewLocation;

public class PublisherViewHolder extends SectionItemViewHolder implements View.OnClickListener, FollowStateListener {
    /**
     * Each view is looked up once by id and is null when the inflated layout lacks it.
     */
    public final TextView nameView;
    public final TextView descriptionView;
    public final TextView reasonView;
    public final TextView followersCountView;
    public final TextView followersView;
    public final CircleImageView logoView;
    public final TextView postsCountView;
    public final View followButton;
    public final TextView followingStateLabel;
    public final View followSeparator;
    public final StylingImageView moreButton;
    public final View decorView;
    public final View redDotBadge;

    /**
     * The bound item; null before the first bind and after onUnbind, which makes late callbacks do
     * nothing.
     */
    public PublisherFollowItem publisherItem;

    /**
     * followVisible means the button was shown after a state result, following is the state shown
     * now, followPending marks a follow request in flight so further taps are ignored, and
     * relatedExpanded means the related list is shown.
     */
    public boolean followVisible;
    public boolean following;
    public boolean followPending;
    public boolean relatedExpanded;

    public PublisherViewHolder(View itemView) {
        super(itemView);
        logoView = (CircleImageView) itemView.findViewById(R.id.publisher_logo);
        nameView = (TextView) itemView.findViewById(R.id.publisher_name);
        descriptionView =
                (TextView) itemView.findViewById(R.id.publisher_description);
        reasonView = (TextView) itemView.findViewById(R.id.publisher_reason);
        followersCountView =
                (TextView) itemView.findViewById(R.id.followers_count);
        followersView = (TextView) itemView.findViewById(R.id.followers);
        postsCountView = (TextView) itemView.findViewById(R.id.posts_count);
        followButton = itemView.findViewById(R.id.follow_button);
        // The separator and label live inside the follow button, so they exist only when it does.
        if (followButton != null) {
            followSeparator = followButton.findViewById(R.id.follow_button_separator);
            followingStateLabel = (TextView) followButton.findViewById(R.id.following_state_label);
        } else {
            followSeparator = null;
            followingStateLabel = null;
        }
        moreButton = (StylingImageView) itemView.findViewById(R.id.more_publishers_button);
        decorView = itemView.findViewById(R.id.decor);
        redDotBadge = itemView.findViewById(R.id.red_dot_badge);
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Only the horizontal margins are replaced; the current top and bottom margins are kept.
        AppViewUtils.setMargins(itemView, left, layoutParams.topMargin, right,
                layoutParams.bottomMargin);
    }

    @Override
    public void onBind(final ListItem data) {
        super.onBind(data);
        publisherItem = (PublisherFollowItem) data;
        PublisherInfo publisher = publisherItem.getPublisher();
        ViewLocation type = publisherItem.getType();
        // Only follow-style locations query follow state; loadFollowState resets the flags and
        // starts the query.
        boolean hasFollowState = hasFollowStyle(type);
        if (hasFollowState) {
            loadFollowState();
        }
        // The holder is reused across items, so the related list starts collapsed on every bind.
        relatedExpanded = false;
        applyItemBackground(type);
        if (nameView != null) {
            nameView.setText(publisher.publisherName);
            // Only the video detail location makes the name, followers and logo clickable; their
            // taps reach the default branch of onClick.
            if (type == ViewLocation.VIDEO_DETAIL) {
                nameView.setOnClickListener(this);
            }
        }
        if (descriptionView != null) {
            // Description and reason each fall back to the other, so both views show text when
            // only one is set.
            String description = publisher.description;
            if (description == null) {
                description = publisher.reason;
            }
            descriptionView.setText(description);
        }
        if (reasonView != null) {
            String reason = publisher.reason;
            if (reason == null) {
                reason = publisher.description;
            }
            reasonView.setText(reason);
        }
        if (followersCountView != null) {
            followersCountView.setText(CoroutineUtils.compactCount(publisher.subscriberCount));
        }
        if (followersView != null) {
            // The compact count and the localized label are joined with a space, formatted under
            // Locale.US.
            followersView.setText(String.format(Locale.US, "%s %s",
                    CoroutineUtils.compactCount(publisher.subscriberCount),
                    followersView.getContext().getString(R.string.video_followers_count)));
            if (type == ViewLocation.VIDEO_DETAIL) {
                followersView.setOnClickListener(this);
            }
        }
        if (postsCountView != null) {
            postsCountView.setText(CoroutineUtils.compactCount(publisher.postCount));
        }
        if (followButton != null) {
            followButton.setOnClickListener(this);
            // When loadFollowState ran, followVisible is false here, so the button stays hidden
            // until applyFollowState shows it.
            if (!followVisible) {
                followButton.setVisibility(View.GONE);
            }
        }
        if (moreButton != null) {
            // The glyph starts from the item's following state; setRelatedExpanded later switches
            // it to match the expansion.
            moreButton.setImageResource(publisherItem.isFollowing() ? R.string.glyph_related_publisher_up :
                    R.string.glyph_related_publisher_down);
            moreButton.setOnClickListener(this);
        }
        bindLogo(publisher.logoUrl, type);
        // Related-style rows check the red-dot badge; clickable-style rows open the publisher page
        // from a tap anywhere on the row.
        if (isRelatedStyle(type)) {
            bindRelatedToggle();
        }
        if (isClickableStyle(type)) {
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Picks a square target size from the location ordinal, clears any image left from a previous
     * bind, then loads the logo at that size.
     */
    public final void bindLogo(String logoUrl, ViewLocation type) {
        if (logoView == null) {
            return;
        }
        Resources res = logoView.getResources();
        int logoSize = -1;
        // The ordinal switches here and below follow the declaration order of ViewLocation;
        // reordering its constants changes which branch each location takes.
        switch (type.ordinal()) {
            case 1:
                logoSize = R.dimen.video_publisher_bar_logo_size;
                break;

            case 2:
                logoSize = R.dimen.video_publisher_detail_logo_size;
                break;

            case 0:
            case 3:
                logoSize = R.dimen.news_feed_source_logo_size;
                break;

            case 4:
                logoSize = R.dimen.following_publishers_page_logo_size;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                logoSize = R.dimen.publisher_carousel_logo_size;
                break;
        }
        int logoSizePx = res.getDimensionPixelSize(logoSize);
        logoView.setImageDrawable(null);
        if (type == ViewLocation.PUBLISHER_DETAIL) {
            logoView.setBackgroundColor(Color.WHITE);
        }
        DeviceUtils.loadImage(logoView, logoUrl, logoSizePx, logoSizePx, 512);
        if (type == ViewLocation.VIDEO_DETAIL) {
            logoView.setOnClickListener(this);
        }
    }

    /**
     * Follow-style ordinals are 0, 2, 3 and 5 to 8; only 1 and 4 lack follow state, and those are
     * exactly the related-style ones.
     */
    public final boolean hasFollowStyle(ViewLocation type) {
        switch (type.ordinal()) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRelatedStyle(ViewLocation type) {
        switch (type.ordinal()) {
            case 1:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Clickable covers 1 and 4 plus ordinals 5 to 8.
     */
    public static boolean isClickableStyle(ViewLocation type) {
        switch (type.ordinal()) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only ordinals 5, 6 and 7 set a background; others keep whatever the row already has.
     */
    public final void applyItemBackground(ViewLocation type) {
        switch (type.ordinal()) {
            case 5:
                itemView.setBackgroundResource(R.drawable.publisher_carousel_item_bg);
                break;
            case 6:
                itemView.setBackgroundColor(Color.WHITE);
                break;
            case 7:
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                        R.color.publishers_carousel_item_theater_bg));
                break;
        }
    }

    @Override
    public void onFollowStateChanged(final boolean isSubscribed) {
        if (publisherItem == null) {
            return;
        }
        applyFollowState(isSubscribed);
        if (isSubscribed && isRelatedStyle(publisherItem.location)) {
            bindRelatedToggle();
        }
    }

    public final void applyFollowState(boolean isSubscribed) {
        if (publisherItem == null) {
            return;
        }
        // Example: a first result of false finds followVisible false, shows the button and sets
        // changed, so colours are drawn though following stays false; repeating the same state
        // redraws nothing.
        boolean changed = false;
        if (!followVisible) {
            followVisible = true;
            if (followButton != null) {
                followButton.setVisibility(View.VISIBLE);
            }
            changed = true;
        }
        if (following != isSubscribed) {
            following = isSubscribed;
            changed = true;
        }
        if (changed) {
            applyFollowColors(isSubscribed);
        }
    }

    public final void setRelatedExpanded(final boolean expanded) {
        // Ignored while unbound or already in the requested state; relatedExpanded, the glyph and
        // decorView change only when the handler reports true, and nothing happens without a
        // handler.
        if (publisherItem != null && (relatedExpanded != expanded)) {
            OnResultCallback<Boolean> callback = new OnResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // The holder may have been unbound while the handler worked.
                    if (publisherItem == null || !result) {
                        return;
                    }
                    relatedExpanded = expanded;
                    if (moreButton != null) {
                        moreButton.setImageResource(expanded ? R.string.glyph_related_publisher_up :
                                R.string.glyph_related_publisher_down);
                    }
                    if (decorView != null) {
                        decorView.setVisibility(expanded ? View.VISIBLE : View.GONE);
                    }
                }
            };
            if (publisherItem.relatedPublishersHandler != null) {
                if (expanded) {
                    publisherItem.relatedPublishersHandler.expand(publisherItem, callback);
                } else {
                    publisherItem.relatedPublishersHandler.collapse(publisherItem, callback);
                }
            }
        }
    }

    public final void applyFollowColors(boolean isSubscribed) {
        if (publisherItem == null) {
            return;
        }
        // Nothing to colour when none of the three views exist.
        if (followButton == null && followersCountView == null && moreButton == null) {
            return;
        }
        Context context = itemView.getContext();
        ViewLocation type = publisherItem.location;
        boolean isDarkBackground = type == ViewLocation.PUBLISHER_DETAIL;
        boolean isTheater = type == ViewLocation.VIDEO_THEATER;
        boolean isRelated = type == ViewLocation.PUBLISHERS_CAROUSEL_MORE_RELATED_THEATER;
        boolean isAlternativeView = type == ViewLocation.PUBLISHERS_CAROUSEL_FEED ||
                type == ViewLocation.PUBLISHERS_CAROUSEL_MORE_RELATED || isRelated;
        // The theme's primary colour is used only for unsubscribed rows outside the detail,
        // theater and related-theater locations; e.g. an unsubscribed carousel feed row gets the
        // primary colour, and once subscribed it gets buttonBgRes instead.
        boolean isButtonTinted = !(isDarkBackground || isTheater || isRelated || isSubscribed);
        int primaryColor = OperaThemeManager.colorPrimary;
        int textColorRes;
        // Text colour by ordinal: 3 and 7 use grey700 when subscribed and grey600 when not, 2 uses
        // white or grey900, all others grey700 or white.
        switch (type.ordinal()) {
            case 3:
            case 7:
                textColorRes = isSubscribed ? R.color.grey700 : R.color.grey600;
                break;
            case 2:
                textColorRes = isSubscribed ? R.color.white : R.color.grey900;
                break;
            default:
                textColorRes = isSubscribed ? R.color.grey700 : R.color.white;
                break;
        }
        int textColor = ContextCompat.getColor(context, textColorRes);
        int buttonBgRes;
        switch (type.ordinal()) {
            case 3:
            case 7:
                buttonBgRes = isSubscribed ? R.drawable.video_theater_following_button_bg :
                        R.drawable.video_theater_unfollowing_button_bg;
                break;
            case 2:
                buttonBgRes = isSubscribed ? R.drawable.publisher_detail_following_button_bg :
                        R.drawable.publisher_detail_unfollowing_button_bg;
                break;
            default:
                buttonBgRes = R.drawable.video_detail_following_button_bg;
                break;
        }
        if (followButton != null) {
            int followLabelRes = isSubscribed ? R.string.video_following : R.string.video_follow;
            int followIconRes = isSubscribed ? R.string.glyph_following_icon :
                    R.string.glyph_follow_icon;
            // In alternative views the label is the TextView inside the button, which must then
            // exist; otherwise the button itself must be a StylingTextView, or the cast fails.
            StylingTextView followButtonLabel =
                    (StylingTextView) (isAlternativeView ? followingStateLabel : followButton);
            followButtonLabel.setText(followLabelRes);
            followButtonLabel.setTextColor(textColor);
            if (followSeparator != null) {
                followSeparator.setBackgroundColor(textColor);
            }
            Drawable followIcon = GlyphDrawables.loadDrawable(context, followIconRes);
            // The icon and its tint are applied only when the glyph loads as a TextDrawable.
            if (followIcon instanceof TextDrawable) {
                followButtonLabel.setDrawableTintList(ColorStateList.valueOf(textColor));
                followButtonLabel.setStartEndDrawables(followIcon, null);
            }
            if (isButtonTinted) {
                DeviceUtils.applyButtonBackground(followButton, primaryColor);
            } else {
                followButton.setBackgroundResource(buttonBgRes);
            }
        }
        if (followersCountView != null && isAlternativeView) {
            followersCountView.setTextColor(textColor);
        }
        if (moreButton != null) {
            moreButton.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, textColorRes)));
            if (isButtonTinted) {
                DeviceUtils.applyButtonBackground(moreButton, primaryColor);
            } else {
                moreButton.setBackgroundResource(buttonBgRes);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (publisherItem == null) {
            return;
        }
        final Context context = view.getContext();
        switch (view.getId()) {
            // Any other id, such as the name, followers, logo or the row itself, records a
            // publisher click and opens the detail page.
            default: {
                PublisherInfo publisher = publisherItem.publisher;
                publisherItem.feed.statsTracker.addPublisherClick(publisher);
                publisherItem.feed.openDetailPage(publisher);
                break;
            }
            case R.id.follow_button:
                // A second tap while a request is in flight is ignored until the callback clears
                // the flag.
                if (followPending) {
                    break;
                }
                followPending = true;
                if (following) {
                    publisherItem.feed.statsTracker.addPublisherUnfollow(publisherItem.publisher);
                } else {
                    publisherItem.feed.statsTracker.addPublisherFollow(publisherItem.publisher);
                }
                // The UI flips at once; e.g. following true gives isFollowing false, the row shows
                // unfollowed, and fetchFeedback receives true, the state before the tap.
                final boolean isFollowing = !following;
                applyFollowState(isFollowing);
                OnResultCallback<Boolean> callback = new OnResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (publisherItem == null) {
                            return;
                        }
                        followPending = false;
                        // On success a new follow expands the related list; on failure the current
                        // state is flipped back and the toast names the failed action.
                        if (result) {
                            if (isFollowing(PublisherViewHolder.this)) {
                                updateRelatedExpanded(PublisherViewHolder.this, true);
                            }
                        } else {
                            updateFollowState(PublisherViewHolder.this, !isFollowing(PublisherViewHolder.this));
                            Toast.make(context, isFollowing ? R.string.video_follow_fail :
                                            R.string.video_unfollow_fail,
                                    2500).show(false);
                        }
                    }
                };
                publisherItem.feed.fetchFeedback(publisherItem.publisher, !isFollowing, callback);
                break;

            case R.id.more_publishers_button: {
                boolean expanded = !relatedExpanded;
                setRelatedExpanded(expanded);
                break;
            }
        }
    }

    @Override
    public void onUnbind() {
        if (publisherItem == null) {
            return;
        }
        // Detaching from the item and the badge listeners, then clearing publisherItem, makes
        // every in-flight callback return early.
        publisherItem.setViewHolder(null);
        publisherItem.feed.remoteActions.badgeListeners.remove(this);
        publisherItem = null;
    }

    public final void bindRelatedToggle() {
        if (publisherItem == null) {
            return;
        }
        // A visible badge also registers this holder as a badge listener, which onUnbind removes.
        OnResultCallback<Boolean> callback = new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean visible) {
                if (publisherItem == null) {
                    return;
                }

                if (redDotBadge != null) {
                    redDotBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                if (visible) {
                    publisherItem.feed.remoteActions.badgeListeners.add(
                            PublisherViewHolder.this);
                }
            }
        };
        publisherItem.feed.remoteActions.queryBadge(publisherItem.publisher, callback);
    }

    public final void loadFollowState() {
        // Reset so the new item starts hidden and unfollowed; applyFollowColors below draws that
        // state while the query runs.
        followVisible = false;
        following = false;
        followPending = false;
        // The query uses the item captured now, and the callback drops results that arrive after
        // unbind or a rebind to another item.
        PublisherFollowItem item = publisherItem;
        OnResultCallback<Boolean> callback = new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean followState) {
                if (publisherItem != null && publisherItem == item) {
                    updateFollowState(PublisherViewHolder.this, followState);
                    // bindRelatedToggle is posted to the button's message queue; the holder is
                    // registered with the item only once its state is known.
                    if (moreButton != null && publisherItem.isFollowing()) {
                        moreButton.post(PublisherViewHolder.this::bindRelatedToggle);
                    }
                    publisherItem.setViewHolder(PublisherViewHolder.this);
                }
            }
        };
        // Requires publisherItem to be set, as onBind does before calling this.
        item.feed.checkFollowing(item.publisher.publisherId, callback);
        applyFollowColors(following);
    }

    /**
     * Static accessors used by the anonymous callbacks above.
     */
    public static boolean isFollowing(PublisherViewHolder holder) {
        return holder.following;
    }

    public static void updateFollowState(PublisherViewHolder holder, boolean isSubscribed) {
        holder.applyFollowState(isSubscribed);
    }

    public static void updateRelatedExpanded(PublisherViewHolder holder,
                                             boolean expanded) {
        holder.setRelatedExpanded(expanded);
    }

    public static View getDecorView(PublisherViewHolder holder) {
        return holder.decorView;
    }

    public static View getRedDotBadge(PublisherViewHolder holder) {
        return holder.redDotBadge;
    }
}
