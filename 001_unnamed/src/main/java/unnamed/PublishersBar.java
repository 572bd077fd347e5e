/*
 * Presents a bar of followed publishers for the news feed. The constructor adds a BadgeItem, a
 * HeaderItem may be placed before it, and publisher items follow; contentCount() and hasHeader()
 * derive the layout from that prefix. refresh() starts a load through the FeedManager's remote
 * actions, and PublishersBarCallback passes results into setItems(). requestPublishers() keeps
 * loadCallback registered for later feed changes until destroy() sets finished.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import android.webkit.ValueCallback;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PublishersBar extends AbstractItemListPresenter {

    public static class HeaderItem extends ListItem {

        public static final int VIEW_TYPE = AppUtils2.nextRequestId();

        /**
         * Returns the class's VIEW_TYPE id, which BarViewHolderFactory matches to pick a layout.
         */
        @Override
        public int getItemCount() {
            return VIEW_TYPE;
        }
    }

    public static class BadgeItem extends ListItem {

        /**
         * Assigned once per class from AppUtils2.nextRequestId(). The factory compares view types
         * against it, so it must differ from the other item ids.
         */
        public static final int VIEW_TYPE = AppUtils2.nextRequestId();

        public final FeedManager controller;

        public BadgeItem(FeedManager controller) {
            this.controller = controller;
        }

        @Override
        public int getItemCount() {
            return VIEW_TYPE;
        }
    }

    /**
     * badgeVisible records whether this holder is currently registered in the controller's
     * badgeObservers.
     */
    public static class BadgeViewHolder extends SectionItemViewHolder implements BadgeObserver {
        public BadgeItem item3;
        public final View redDot;
        public boolean badgeVisible;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            redDot = itemView.findViewById(R.id.red_dot_badge);
        }

        @Override
        public void onBind(ListItem item) {
            super.onBind(item);

            item3 = (BadgeItem) item;
            updateBadge();
            // The click opens the category fragment and rechecks the red dot; it is ignored once
            // onUnbind has cleared item3.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item3 == null) {
                        return;
                    }
                    item3.controller.showCategoryFragment();
                    updateBadge();
                }
            });
        }

        @Override
        public void onUnbind() {
            // Unregisters without checking and resets the flag, so a rebound holder starts
            // unregistered; item3 must be set, which means onBind ran first.
            item3.controller.remoteActions.badgeObservers.remove(this);
            item3 = null;
            badgeVisible = false;
        }

        public final void updateBadge() {
            if (item3 == null) {
                return;
            }
            // Traced case by case: dot hidden and holder unregistered adds the holder; holder
            // registered, dot shown or hidden, removes it; dot shown and holder unregistered
            // changes nothing.
            boolean visible = item3.controller.remoteActions.redDotState.shouldShowRedDot();
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible && !badgeVisible) {
                item3.controller.remoteActions.badgeObservers.add(this);
                badgeVisible = true;
            } else if (badgeVisible) {
                item3.controller.remoteActions.badgeObservers.remove(this);
                badgeVisible = false;
            }
        }

        @Override
        public void onBadgeCountsChanged(int i, int i1, int i2, int i3) {
        }
    }

    /**
     * Returns null for any view type other than the three item ids.
     */
    public static class BarViewHolderFactory implements ViewHolderFactory {
        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType){
            if(viewType == HeaderItem.VIEW_TYPE) {
                final View view = BuilderUtil.inflateLayout(parent, R.layout.video_publishers_bar_header, parent, false);
                return new SectionItemViewHolder(view);
            }
            if(viewType == BadgeItem.VIEW_TYPE) {
                final View view = BuilderUtil.inflateLayout(parent, R.layout.following_videos_entrance_item, parent, false);
                return new BadgeViewHolder(view);
            }
            if(viewType == PublisherFollowItem.PUBLISHER_BAR_TYPE) {
                final View view = BuilderUtil.inflateLayout(parent, R.layout.publisher_bar_publisher_item, parent, false);
                return new PublisherViewHolder(view);
            }

            return null;
        }
    }

    /**
     * Holds the bar weakly, so a pending load does not keep a destroyed bar alive; both callbacks
     * return once the bar has been collected.
     */
    public static class PublishersBarCallback implements ChangeSetListener {

        public final WeakReference<PublishersBar> ownerRef;

        public PublishersBarCallback(PublishersBar owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void reset() {
            PublishersBar publisherBar = ownerRef.get();
            if (publisherBar == null) {
                return;
            }

            // After destroy() sets finished, results are ignored and no new request is made.
            if (!publisherBar.finished) {
                // With nothing loaded yet the bar is marked BROKEN; in either case it registers
                // again for the next feed result.
                if (publisherBar.contentCount() <= 0) {
                    publisherBar.setState(NewsFeedView.LoadState.BROKEN);
                }
                publisherBar.requestPublishers();
            }
        }

        @Override
        public void apply(Set<PublisherInfo> changeset) {
            PublishersBar publisherBar = ownerRef.get();
            if (publisherBar == null) {
                return;
            }

            if (!publisherBar.finished) {
                // Applies the change set, then keeps listening for further updates.
                publisherBar.setItems(changeset);
                publisherBar.requestPublishers();
            }
        }
    }

    /**
     * Held in a field so destroy() can remove the same observer instance that requestPublishers()
     * added.
     */
    public final NewsFeedObserver loadCallback = this::setItems;

    /**
     * True while loadCallback is registered with the feed manager. destroy() uses it to decide
     * whether to remove the observer, and refresh() uses it to reload instead of starting a new
     * load.
     */
    public boolean loadPending;
    public boolean finished;

    public PublishersBar(FeedManager feedManager) {
        super(PublisherFollowItem.ViewLocation.PUBLISHER_BAR, ContentAction.PUBLISHERS_BAR, feedManager, null);
        // The badge is the only item before any load, so contentCount() starts at 0.
        items.add(new BadgeItem(feedManager));
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        // This bar supplies only a left adapter; asking for the right one throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return new BarViewHolderFactory();
    }

    @Override
    public void refresh(OnResultCallback<Boolean> resultCallback) {
        // The first refresh starts a load with a new callback; once a load is pending it asks for
        // a reload instead.
        if (!loadPending) {
            tag.remoteActions.load(new PublishersBarCallback(this));
        } else {
            tag.remoteActions.reload();
        }
    }

    @Override
    public void setItems(Set<PublisherInfo> publisherInfos) {
        // noMoreCount is the number of leading header and badge items. Example: header, badge and
        // 5 publishers give size 7, contentCount 5 and noMoreCount 2, so the list is cut to its
        // first 2 entries and 5 removals from position 2 are dispatched.
        int contentCount = contentCount();
        int noMoreCount = items.size() - contentCount;
        if (noMoreCount > 0) {
            items = items.subList(0, noMoreCount);
            updateBus.dispatchRemoved(noMoreCount, contentCount);
        }
        List<ListItem> newItems = buildItems(publisherInfos);
        // An empty result marks the bar BROKEN and leaves only the header and badge in place.
        if (newItems.isEmpty()) {
            setState(NewsFeedView.LoadState.BROKEN);
        } else {
            // More than 3 publishers drop the header, and 3 or fewer add one. Example: 2
            // publishers with no header insert a header at 0, giving header, badge, then the two
            // publishers inserted at position 2. With 5 publishers and a header, the header is
            // removed and the publishers are inserted at 1.
            if (newItems.size() > 3) {
                // remove header
                if (hasHeader()) {
                    items.remove(0);
                    updateBus.dispatchRemoved(0, 1);
                }
            } else if (!hasHeader()) {
                HeaderItem headerItem = new HeaderItem();
                items.add(0, headerItem);
                updateBus.dispatchInserted(0, Collections.singletonList(headerItem));
            }
            items.addAll(newItems);
            int insertIndex = hasHeader() ? 2 : 1;
            updateBus.dispatchInserted(insertIndex, newItems);
            setState(NewsFeedView.LoadState.LOADED);
        }
    }

    @Override
    public void destroy() {
        // finished is set only once, so later callback results are ignored, and the feed observer
        // is removed only if requestPublishers() added it; super.destroy() runs on every call.
        if (!finished) {
            finished = true;

            if (loadPending) {
                loadPending = false;
                tag.removeFeedObserver(loadCallback);
            }
        }
        super.destroy();
    }

    public final int contentCount() {
        // Subtracts the badge and, when present, the header from the item count.
        return items.size() - (hasHeader() ? 2 : 1);
    }

    public final boolean hasHeader() {
        return !items.isEmpty() && items.get(0) instanceof HeaderItem;
    }

    /**
     * Marks a load pending and registers loadCallback, which passes feed results to setItems().
     */
    public final void requestPublishers() {
        loadPending = true;
        tag.addFeedObserver(loadCallback);
    }

}
