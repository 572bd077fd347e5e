package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the publishers the user follows and tells the news server of a follow. The set is built on
 * the first load; until then cache is null and callers queue a ChangeSetListener through load.
 */
public class RemoteActions {
    public final NewsFeedStore store;
    public final DeviceIdLoader sourceLoader;
    public final NewsRequestFactory requestFactory;
    public final ObserverList<NewsFeedObserver> observers = new ObserverList<>();
    public final ObserverList<BadgeObserver> badgeObservers = new ObserverList<>();
    public final RedDotState redDotState = new RedDotState();
    /**
     * Holders showing a publisher's red dot; kept while the dot is visible.
     */
    public final ObserverList<PublisherViewHolder> badgeListeners = new ObserverList<>();
    public Set<PublisherInfo> cache;

    public RemoteActions(NewsFeedStore store, DeviceIdLoader sourceLoader,
                         NewsRequestFactory requestFactory) {
        this.store = store;
        this.sourceLoader = sourceLoader;
        this.requestFactory = requestFactory;
    }

    public void load(ChangeSetListener listener) {
        load(listener, false);
    }

    /**
     * Delivers the followed set to the listener; the first load and a forced one ask the news
     * server for it (a failed request resets the listener).
     */
    public void load(ChangeSetListener listener, boolean force) {
        FeedSource source = sourceLoader.value;
        if ((cache == null || force) && source != null) {
            requestFactory.newCommentRequest(source).execute(new RelatedResultCallback(this, new ChangeSetListener() {
                @Override
                public void reset() {
                    listener.reset();
                }

                @Override
                public void apply(Set<PublisherInfo> set) {
                    cache = new LinkedHashSet<>(set);
                    listener.apply(Collections.unmodifiableSet(cache));
                }
            }));
            return;
        }
        if (cache == null || force) {
            cache = new LinkedHashSet<>();
        }
        listener.apply(Collections.unmodifiableSet(cache));
    }

    public void reload() {
        cache = null;
        load(new ChangeSetListener() {
            @Override
            public void reset() {
            }

            @Override
            public void apply(Set<PublisherInfo> set) {
                notifyObservers();
            }
        }, true);
    }

    /**
     * The red dot shows on a followed publisher while followed publishers have unseen videos.
     */
    public void queryBadge(PublisherInfo publisher, OnResultCallback<Boolean> callback) {
        callback.onResult(isFollowing(publisher.publisherId) && redDotState.shouldShowRedDot());
    }

    public boolean isFollowing(String publisherId) {
        if (cache != null) {
            for (PublisherInfo publisher : cache) {
                if (publisher.publisherId.equals(publisherId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hiding a publisher unfollows it; otherwise it is followed. The news server is told first
     * and the set changes once it accepts. The callback hears whether the set changed.
     */
    public void setFollowing(PublisherInfo publisher, OnResultCallback<Boolean> callback,
                             boolean hide) {
        new VideoFollowRequester(requestFactory.new CallbackAdapter(), sourceLoader.value).followVideo(
                publisher.publisherId, hide ? HttpClient.RequestConfig.HttpMethod.DELETE
                        : HttpClient.RequestConfig.HttpMethod.POST, accepted -> {
                    boolean changed = accepted && (cache == null
                            || (hide ? cache.remove(publisher) : cache.add(publisher)));
                    if (changed && cache != null) {
                        notifyObservers();
                    }
                    callback.onResult(changed);
                });
    }

    /**
     * Opening a publisher's page leaves the followed set as it is.
     */
    // Nothing says what an article action changes here: it is ignored.
    public void handle(android.app.RemoteAction action) {
    }

    public void onPublisherOpened(PublisherInfo publisher) {
    }

    public final void notifyObservers() {
        Set<PublisherInfo> publishers = Collections.unmodifiableSet(cache);
        for (NewsFeedObserver observer : observers) {
            observer.onFollowedChanged(publishers);
        }
    }
}
