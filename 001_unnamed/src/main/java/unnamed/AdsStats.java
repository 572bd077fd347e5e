package unnamed;

/**
 * Running totals of page bytes received and sent and of ads blocked, for the data savings view.
 */
public class AdsStats {
    public static final AdsStats INSTANCE = new AdsStats();

    public long bytesReceived;
    public long bytesSent;
    public int blockedCount;

    public static AdsStats getInstance() {
        return INSTANCE;
    }

    public static synchronized void record(int received, int sent, int blocked) {
        INSTANCE.bytesReceived += received;
        INSTANCE.bytesSent += sent;
        INSTANCE.blockedCount += blocked;
    }

    public synchronized int getBlockedCount() {
        return blockedCount;
    }

    public synchronized void setBlockedCount(int count) {
        blockedCount = count;
    }
}
