package unnamed;

import android.content.Intent;

/**
 * Starts an activity for a file chooser request; false when no activity could be started.
 */
public interface IntentLauncher {
    boolean launch(Intent intent, FileChooserRequest request, int requestCode);
}
