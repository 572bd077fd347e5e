package unnamed;

/**
 * A publisher view told when the user starts or stops following the publisher it shows.
 */
public interface FollowStateListener {
    void onFollowStateChanged(boolean following);
}
