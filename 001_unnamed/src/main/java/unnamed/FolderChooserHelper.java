package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.opera.android.browser.obml.Platform;
import com.opera.mini.nativc.R;

/**
 * Lets the user pick a folder through the system's folder picker, started from the page on top of
 * the main activity; that page hands its activity results back through onActivityResult.
 */
public class FolderChooserHelper {
    public interface FolderSelectedListener {
        void onFolderSelected(DownloadRequest folder);
    }

    public final FolderSelectedListener listener;
    public FilePickerRequest picker;
    public String initialPath;

    public FolderChooserHelper(FolderSelectedListener listener) {
        this.listener = listener;
    }

    /** False when there is no page to start the picker from or no picker app. */
    public boolean requestFolderChooser(String initialPath) {
        this.initialPath = initialPath;
        Activity activity = Platform.currentActivity;
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        if (host == null) {
            return false;
        }
        picker = new FilePickerRequest.DirectoryPicker(listener);
        return picker.launch(host);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (picker == null || !picker.onActivityResult(requestCode, resultCode, data)) {
            return false;
        }
        picker = null;
        return true;
    }
}
