package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.mini.nativc.R;

import java.util.Collections;

/**
 * The context menu of one row in the downloads list: open with, download again, copy the link,
 * move, share, remove from the list or delete the file.
 */
public class DownloadContextMenu implements DropDownPopupMenu.MenuCallbacks {

    /**
     * The list the row belongs to; removing, deleting and moving go through its fragment.
     */
    public interface ContextListener {
    }

    public final Context context;
    public final Download download;
    public final ContextListener listener;
    public final DownloadActionHandler callbacks;
    public DropDownPopupMenu.MenuCloseEvent closeEvent;

    public DownloadContextMenu(Context context, Download download, ContextListener listener,
            DownloadActionHandler callbacks) {
        this.context = context;
        this.download = download;
        this.listener = listener;
        this.callbacks = callbacks;
    }

    @Override
    public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu) {
        closeEvent = menu;
    }

    @Override
    public void onMenuClosed() {
        closeEvent = null;
    }

    @Override
    public boolean onItemSelected(int itemId) {
        DownloadManager manager = AppServices.getDownloadManager();
        DownloadsFragment fragment = ((DownloadsAdapter) listener).fragment;
        if (itemId == R.string.downloads_ctx_menu_open_with) {
            manager.open(download, context, false, true);
        } else if (itemId == R.string.redownload) {
            manager.resume(download);
        } else if (itemId == R.string.ctx_menu_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, download.getUrl()));
        } else if (itemId == R.string.move_to) {
            new DownloadsFragment.MoveAction().apply(Collections.singletonList(download));
        } else if (itemId == R.string.tooltip_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(download.getMimeType());
            intent.putExtra(Intent.EXTRA_STREAM, download.request.getUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, null));
        } else if (itemId == R.string.download_remove_from_list) {
            fragment.new RemoveAction().apply(Collections.singletonList(download));
        } else if (itemId == R.string.download_delete_button) {
            fragment.new DeleteAction().apply(Collections.singletonList(download));
        }
        return true;
    }
}
