/*
 * Launches a system picker and routes its result back to a FolderSelectedListener. launch takes a
 * request code from a counter shared by all pickers and starts the subclass's intent from a
 * fragment or an activity. onActivityResult claims only results carrying that code, and calls
 * onPicked when the result is OK with a data URI. FilePicker asks for any openable file.
 * DirectoryPicker asks for a document tree, keeps persistable access to it and wraps it as a
 * DocumentStorageFile.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class FilePickerRequest {
    /**
     * Shared by every picker; touched on the main thread only.
     */
    public static int nextIndex;
    /**
     * -1 marks a picker that was never launched or whose launch failed.
     */
    public int requestCode = -1;
    public final FolderChooserHelper.FolderSelectedListener listener;

    public FilePickerRequest(FolderChooserHelper.FolderSelectedListener listener) {
        this.listener = listener;
    }

    public abstract Intent createIntent();
    public abstract void onPicked(Intent data, Uri uri);

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // false leaves the result to other handlers. A matching result returns true even when
        // cancelled or empty, so it counts as handled.
        if (requestCode != this.requestCode) return false;

        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) onPicked(data, uri);
        }
        return true;
    }

    public boolean launch(Fragment fragment) {
        return launch(null, fragment);
    }

    /** Starts the picker from the page, or from the activity when no page takes the result. */
    public boolean launch(Activity activity, Fragment fragment) {
        try {
            MainThreadUtils.initialize();
            // request codes cycle through 2000..2099
            int index = nextIndex;
            // With nextIndex at 99, this launch uses 2099 and the next one uses 2000 again.
            nextIndex = (index + 1) % 100;
            requestCode = index + 2000;
            if (fragment != null) {
                fragment.startActivityForResult(createIntent(), requestCode);
            } else {
                // launch(fragment) passes a null activity, so it needs a non-null fragment. With
                // no fragment, an activity is required.
                activity.startActivityForResult(createIntent(), requestCode);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            // Clearing the code stops a later result from matching a launch that never happened.
            requestCode = -1;
            return false;
        }
    }

    public static final class FilePicker extends FilePickerRequest {

        public FilePicker(FolderChooserHelper.FolderSelectedListener listener) {
            super(listener);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is accepted; only openable content is offered.
            intent.setType("*/*");
            return intent;
        }

        @Override
        public void onPicked(Intent data, Uri uri) {
            listener.onFolderSelected(DownloadRequest.fromUri(uri));
        }
    }

    public static final class DirectoryPicker extends FilePickerRequest {

        public DirectoryPicker(FolderChooserHelper.FolderSelectedListener listener) {
            super(listener);
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }

        @Override
        public void onPicked(Intent data, Uri uri) {
            Context context = AppServices.appContext;
            DocumentFile documentPath = DocumentFile.fromTreeUri(context, uri);

            // Only the read and write grant bits from the returned intent are kept, because those
            // are the ones a persistable permission can take.
            int flags = data.getFlags() &
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION  |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // A persistable grant keeps access to the tree after the app restarts.
            context.getContentResolver().takePersistableUriPermission(uri, flags);

            listener.onFolderSelected(new DocumentStorageFile(documentPath));
        }
    }
}
