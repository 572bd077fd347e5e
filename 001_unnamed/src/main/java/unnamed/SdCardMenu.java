/*
 * Adds an SD card shortcut to a folder browser. buildActions puts the action at the front when a
 * card is available, and clicking it opens the external storage directory, which is looked up once
 * and then reused.
 */
package unnamed;

import com.opera.mini.nativc.R;

import java.io.File;
import java.util.List;

public abstract class SdCardMenu extends FolderBrowserFragment<FileBrowserItem, FileBrowserItem.FolderItem>
{
    public File sdCardFile;
    public boolean sdCardChecked;

    @Override
    public void onActionClicked(int id)
    {
        if (id == R.id.sd_card_action)
            setCurrentFolder(FileBrowserItem.ofFile(getSdCardDirectory()));
        else
            super.onActionClicked(id);
    }

    @Override
    public List<FolderBrowserFragment.ActionButton> buildActions()
    {
        List<FolderBrowserFragment.ActionButton> items = super.buildActions();
        // getSdCardDirectory is consulted only when hasSdCard returns false, and that call also
        // fills the cached directory.
        boolean hasSdCard = hasSdCard() || getSdCardDirectory() != null;
        if (hasSdCard)
            items.add(0, new FolderBrowserFragment.ActionButton(R.string.glyph_action_sd_card, R.id.sd_card_action));
        return items;
    }

    public abstract boolean hasSdCard();

    public File getSdCardDirectory()
    {
        // Looked up only once; a missing card is cached as null
        if (!sdCardChecked)
        {
            sdCardFile = FileCopier.getExternalStorageDir(AppServices.appContext);
            sdCardChecked = true;
        }
        return sdCardFile;
    }
}
