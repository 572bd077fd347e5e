package unnamed;

/**
 * The feed section that came in while no feed page showed it: kept here until a page takes it,
 * or handed to the listener a page left to wait for the next one.
 */
public class PendingSectionHolder {
    public NewsFeedSection pendingSection;
    public Listener listener;

    public interface Listener {
        void onStateComplete(NewsFeedSection newsFeedSection);
    }
}
