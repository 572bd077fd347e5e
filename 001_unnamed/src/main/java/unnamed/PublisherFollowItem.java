/*
 * A feed list item for one publisher. Its ViewLocation picks the view type. It follows feed
 * follow-state changes only while a view holder is bound, because binding registers it as a feed
 * observer and unbinding removes it. On each change it scans the followed set, updates the bound
 * holder and stores the result in the publisher's metadata. Follow, unfollow and related-publisher
 * actions go through listener interfaces that report back via callbacks.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public class PublisherFollowItem extends FeedListItem implements NewsFeedObserver {

    /**
     * Each view type takes the next value from AppUtils2.nextRequestId during class
     * initialisation.
     */
    public static final int PUBLISHER_BAR_TYPE = AppUtils2.nextRequestId();
    public static final int VIDEO_DETAIL_TYPE = AppUtils2.nextRequestId();
    public static final int VIDEO_THEATER_TYPE = AppUtils2.nextRequestId();
    public static final int PUBLISHER_DETAIL_TYPE = AppUtils2.nextRequestId();
    public static final int FOLLOWING_PUBLISHERS_TYPE = AppUtils2.nextRequestId();
    public static final int PUBLISHERS_CAROUSEL_FEED_TYPE = AppUtils2.nextRequestId();
    public static final int PUBLISHERS_CAROUSEL_MORE_RELATED_TYPE = AppUtils2.nextRequestId();
    public static final int PUBLISHERS_CAROUSEL_MORE_RELATED_THEATER_TYPE = AppUtils2.nextRequestId();
    public static final int COMPOSITE_INNER_PUBLISHER_TYPE = AppUtils2.nextRequestId();

    /**
     * Ties each place a publisher item can appear to the view type used to render it.
     */
    public enum ViewLocation {
        VIDEO_DETAIL(VIDEO_DETAIL_TYPE),
        PUBLISHER_BAR(PUBLISHER_BAR_TYPE),
        PUBLISHER_DETAIL(PUBLISHER_DETAIL_TYPE),
        VIDEO_THEATER(VIDEO_THEATER_TYPE),
        FOLLOWING_PUBLISHERS(FOLLOWING_PUBLISHERS_TYPE),
        PUBLISHERS_CAROUSEL_FEED(PUBLISHERS_CAROUSEL_FEED_TYPE),
        PUBLISHERS_CAROUSEL_MORE_RELATED(PUBLISHERS_CAROUSEL_MORE_RELATED_TYPE),
        PUBLISHERS_CAROUSEL_MORE_RELATED_THEATER(PUBLISHERS_CAROUSEL_MORE_RELATED_THEATER_TYPE),
        COMPOSITE_INNER_PUBLISHER(COMPOSITE_INNER_PUBLISHER_TYPE);

        public final int viewType;

        ViewLocation(int viewType) {
            this.viewType = viewType;
        }
    }

    /** Listener for follow / unfollow requests. */
    public interface FollowListener {
        /**
         * The callback receives a Boolean result for the request.
         */
        void onFollowRequested(PublisherFollowItem item, OnResultCallback<Boolean> resultCallback);
        void onUnfollowRequested(PublisherFollowItem item, OnResultCallback<Boolean> resultCallback);
    }

    /**
     * Shows or hides the publishers related to an item, next to it in the list.
     */
    public interface RelatedPublishersHandler {
        void expand(PublisherFollowItem item, OnResultCallback<Boolean> callback);

        void collapse(PublisherFollowItem item, OnResultCallback<Boolean> callback);
    }

    /**
     * The metadata object of this publisher is written by the constructor and by
     * onFollowedChanged.
     */
    public final PublisherInfo publisher;
    public final FeedManager feed;
    public RelatedPublishersHandler relatedPublishersHandler;
    public final ViewLocation location;
    public FollowListener actionListener;

    public PublisherViewHolder viewHolder;
    public boolean following;

    public PublisherFollowItem(PublisherInfo publisher, FeedManager feed, ViewLocation type) {
        super(true);
        this.publisher = publisher;
        // Starts as followed only in the publisher bar and the following list, and this overwrites
        // any earlier value in the shared metadata.
        this.publisher.metadata.following = type == ViewLocation.PUBLISHER_BAR || type == ViewLocation.FOLLOWING_PUBLISHERS;
        this.feed = feed;
        this.location = type;
    }

    @Override
    public void onFollowedChanged(Set<PublisherInfo> selected) {
        boolean followed = false;
        Iterator<PublisherInfo> iterator = selected.iterator();
        while (iterator.hasNext()) {
            PublisherInfo elt = iterator.next();
            if (publisher.equals(elt)) {
                followed = true;
                break;
            }
        }

        // The bound holder is updated before the metadata is, and with no holder only the metadata
        // changes.
        if (viewHolder != null) viewHolder.onFollowStateChanged(followed);
        publisher.metadata.following = followed;
    }

    /**
     * Passing null unregisters the item from the feed, which stops follow-state updates.
     */
    public void setViewHolder(PublisherViewHolder viewHolder) {
        this.viewHolder = viewHolder;

        if (viewHolder != null) {
            feed.addFeedObserver(this);

        } else {
            feed.removeFeedObserver(this);
        }
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getViewType() {
        return location.viewType;
    }

    @Override
    public int getItemCount() {
        return location.viewType;
    }

    public void unfollow() {
        // Only records the unfollow in stats. Follow state is changed through onFollowedChanged.
        feed.statsTracker.addPublisherUnfollow(publisher);
    }

    public PublisherInfo getPublisher() {
        return publisher;
    }

    public String getPublisherKey() {
        return publisher.publisherId;
    }

    public String getPublisherName() {
        return publisher.publisherName;
    }

    public ViewLocation getType() {
        return location;
    }

    public boolean isFollowing() {
        return following;
    }


}
