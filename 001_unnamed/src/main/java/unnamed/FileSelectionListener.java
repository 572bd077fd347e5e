package unnamed;

import com.opera.android.Dimmer;
import com.opera.android.browser.BrowserFragment;

/**
 * Answers a page's file chooser from the file browser: a picked file goes to the callback and its
 * folder is remembered under the preference key; a cancel answers with no file. Either way the
 * browser's dimmer is lifted. The page is answered once: the browser's close after a pick is no
 * cancel.
 */
public class FileSelectionListener implements FileBrowserFragment.ChooserListener {
    public final BrowserFragment browserFragment;
    public final String preferenceKey;
    public final FileChooserUtils.Callback callback;
    public final Dimmer.DimmerCallback dimmerTarget;
    public final String[] mimeTypes;
    public final boolean multiple;
    public boolean answered;

    public FileSelectionListener(BrowserFragment browserFragment, String preferenceKey,
            FileChooserUtils.Callback callback, Dimmer.DimmerCallback dimmerTarget,
            String[] mimeTypes, boolean multiple) {
        this.browserFragment = browserFragment;
        this.preferenceKey = preferenceKey;
        this.callback = callback;
        this.dimmerTarget = dimmerTarget;
        this.mimeTypes = mimeTypes;
        this.multiple = multiple;
    }

    /**
     * Any folder can be entered.
     */
    @Override
    public boolean canSelect(FileBrowserItem.FolderItem folder) {
        return true;
    }

    @Override
    public void onSelected(FileBrowserItem.FolderItem folder) {
        onEntrySelected(folder);
    }

    public void onEntrySelected(FileBrowserItem item) {
        DownloadRequest parent = item.entry.getParent();
        if (parent != null) {
            AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT).edit()
                    .putString(preferenceKey, parent.getAbsolutePath()).apply();
        }
        answered = true;
        EventBus.post(new Dimmer.RootDimmerOperation(dimmerTarget, false));
        callback.onResult(true, item.entry.getPath());
    }

    public void onCancel() {
        if (answered) {
            return;
        }
        EventBus.post(new Dimmer.RootDimmerOperation(dimmerTarget, false));
        callback.onResult(false, null);
    }
}
