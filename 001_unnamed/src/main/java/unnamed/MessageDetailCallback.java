package unnamed;

/**
 * Told when a load of the user's comment messages has ended without new messages to show.
 */
public interface MessageDetailCallback {
    void onPageRefreshed();
}
