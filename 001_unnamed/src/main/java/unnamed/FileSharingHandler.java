package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the nearby file sharing screen, with a file to share or a scanned QR code when given;
 * its preferences hold the sharing screen's counters.
 */
public class FileSharingHandler extends FileSharingHelper {
    public int startCount;

    public FileSharingHandler(Context context, SharedPreferences preferences) {
        super(context, preferences);
    }

    /** Marks a screen that uses file sharing as visible; each start is paired with a stop. */
    public void start() {
        startCount++;
    }

    public void stop() {
        if (startCount > 0) {
            startCount--;
        }
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", true);
    }

    public boolean isAvailable() {
        return isEnabled();
    }

    public void share(Context context, String qrData, DownloadRequest file) {
        showSharingFragment(context, qrData, file);
    }

    /**
     * Opens the sharing screen over the given activity; false when that activity is going away, so
     * the caller opens it another way.
     */
    public boolean showForActivity(ActivityBase activity) {
        if (activity.isFinishing()) {
            return false;
        }
        showSharingFragment(activity, null, null);
        return true;
    }

    public void show(Context context, String qrData, DownloadRequest file) {
        showSharingFragment(context, qrData, file);
    }
}
