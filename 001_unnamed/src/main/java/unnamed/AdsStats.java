package unnamed;

/**
 * How many ads were blocked on pages loaded directly in the WebView (the OBML and Turbo paths keep
 * their own counts), for the data savings view.
 */
public class AdsStats {
    public static final AdsStats INSTANCE = new AdsStats();

    public int blockedCount;

    public static AdsStats getInstance() {
        return INSTANCE;
    }

    public synchronized int getBlockedCount() {
        return blockedCount;
    }

    public synchronized void setBlockedCount(int count) {
        blockedCount = count;
    }
}
