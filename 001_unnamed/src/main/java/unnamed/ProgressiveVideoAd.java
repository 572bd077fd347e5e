/*
 * Presents the items related to one publisher. Construction starts a related-publisher search
 * through the presenter's RemoteActions, and the ChangeSetListener either fills the items or marks
 * the list BROKEN. RelatedVideoLoader callbacks set the loaded flag: onLoaded with no items starts
 * a new load, and setItems reports LOADED only once loaded is set and at least one item is
 * present.
 */
package unnamed;

import java.util.Set;

public class ProgressiveVideoAd extends AbstractItemListPresenter implements RelatedVideoLoader.Listener {
    public final PublisherInfo source2;
    public boolean loaded;

    public ProgressiveVideoAd(PublisherInfo publisherInfo, PublisherFollowItem.ViewLocation host,
                              FeedManager presenter, String rootName) {
        super(host, ContentAction.RELATED, presenter, rootName);
        this.source2 = publisherInfo;
        // The first load passes no callback, so its outcome shows only through the items and
        // state.
        loadRelatedItems(null);
    }

    @Override
    public void onLoaded(RelatedVideoLoader relatedVideoLoader, OnResultCallback<Boolean> callback) {
        loaded = true;
        if (getItemCount() == 0) {
            // The callback reports true only if the state is LOADED when the reload finishes,
            // which needs loaded to be set and items to be present.
            loadRelatedItems(new OnResultCallback() {
                @Override
                public void onResult(Object o) {
                    Boolean value = (Boolean) o;
                    if (callback != null) {
                        callback.onResult(state == NewsFeedView.LoadState.LOADED);
                    }
                }
            });
        } else {
            setState(NewsFeedView.LoadState.LOADED);
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void onBroken(RelatedVideoLoader relatedVideoLoader, OnResultCallback<Boolean> callback) {
        loaded = false;
        setState(NewsFeedView.LoadState.BROKEN);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
        loadRelatedItems(callback);
    }

    @Override
    public void setItems(Set<PublisherInfo> items) {
        super.setItems(items);
        // Items arriving before the loader's onLoaded leave the state unchanged; onLoaded later
        // sets LOADED itself.
        if (loaded && getItemCount() > 0) {
            setState(NewsFeedView.LoadState.LOADED);
        }
    }

    @Override
    public boolean shouldSkipDuplicates() {
        return true;
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        // Only the right-hand adapter is supported; asking for the left one throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return new RelatedViewHolderFactory(null, null);
    }

    public final void loadRelatedItems(final OnResultCallback<Boolean> callback) {
        FeedManager presenter = this.tag;
        String publisherId = source2.publisherId;

        final ChangeSetListener listener = new ChangeSetListener() {
            @Override
            public void apply(Set<PublisherInfo> items) {
                // A list that is already LOADED keeps its items, yet the callback still gets true.
                if (state != NewsFeedView.LoadState.LOADED) {
                    setItems(items);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void reset() {
                setState(NewsFeedView.LoadState.BROKEN);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        };

        RemoteActions remoteActions = presenter.remoteActions;
        final DiskCache cache = presenter.newsfeedCache;
        FeedSource source = remoteActions.sourceLoader.value;
        // With no feed source, no request is sent and the callback is never called.
        if (source != null) {
            RelatedPubsRequest request = remoteActions.requestFactory.newSearchRequest(source,
                    publisherId, cache);

            request.execute(new RelatedResultCallback(remoteActions, listener));
        }
    }
}
