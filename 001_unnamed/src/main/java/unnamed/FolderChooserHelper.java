package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.opera.android.browser.obml.Platform;

/**
 * Lets the user pick a folder through the system's folder picker, started from the main
 * activity, which hands the picker's result to the helper that started it.
 */
public class FolderChooserHelper {
    public interface FolderSelectedListener {
        void onFolderSelected(DownloadRequest folder);
    }

    /** The helper whose picker is open. */
    public static FolderChooserHelper pending;

    public final FolderSelectedListener listener;
    public FilePickerRequest picker;
    public String initialPath;

    public FolderChooserHelper(FolderSelectedListener listener) {
        this.listener = listener;
    }

    /** False when there is no activity to start the picker from or no picker app. */
    public boolean requestFolderChooser(String initialPath) {
        this.initialPath = initialPath;
        Activity activity = Platform.currentActivity;
        if (activity == null) {
            return false;
        }
        picker = new FilePickerRequest.DirectoryPicker(listener);
        pending = this;
        return picker.launch(activity, null);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (picker == null || !picker.onActivityResult(requestCode, resultCode, data)) {
            return false;
        }
        picker = null;
        return true;
    }
}
