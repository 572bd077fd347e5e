package unnamed;

import java.util.Set;

/**
 * Hears the publishers the user follows each time the set changes.
 */
public interface NewsFeedObserver {
    void onFollowedChanged(Set<PublisherInfo> publishers);
}
