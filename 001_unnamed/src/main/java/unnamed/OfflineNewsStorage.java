package unnamed;

import java.io.File;

/**
 * Where the pages saved for offline news reading are kept: one flat folder in the app's files.
 */
public final class OfflineNewsStorage {
    private OfflineNewsStorage() {
    }

    public static String getDirectoryPath() {
        return new File(AppServices.appContext.getFilesDir(), "offline_news").getPath();
    }
}
