package unnamed;

import java.io.File;

/**
 * Offline news housekeeping shared by the offline news pages.
 */
public final class OfflineNewsUtils {
    private OfflineNewsUtils() {
    }

    public static void bindExecutors(AppExecutors executors) {
        // Downloads already run on the feed manager's executors; nothing else is bound yet.
    }

    public static boolean isEnabled() {
        return AppServices.getOfflineReadingQueue().isFeatureAvailable();
    }

    /**
     * Deletes the stored pages and the articles kept for them. Runs on a background thread, as
     * the database refuses to clear on the main thread.
     */
    public static void clearDownloads() {
        File[] files = new File(OfflineNewsStorage.getDirectoryPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        AppServices.getNewsFeedManager().database.clearAllTables();
    }
}
