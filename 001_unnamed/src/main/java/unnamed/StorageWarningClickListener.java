/*
 * Click handler for the storage warning sheet. It either forwards a manage-storage request to the
 * sheet's listener or queues a storage management dialog.
 */
package unnamed;

import android.view.View;

import com.opera.android.downloads.DownloadsFragment;
import com.opera.android.downloads.DownloadsStorageManageSheet;
import com.opera.android.downloads.StorageWarningSheet;

public class StorageWarningClickListener extends BaseClickListener 
{
       public final StorageWarningSheet sheet;
       public StorageWarningClickListener(StorageWarningSheet sh) {
           super(300);
           sheet = sh;
       }

        @Override
        public void onClick(View v) {
            // When the download manager's bookmark module is active, the sheet's listener handles
            // the click directly. Nothing happens if that listener is null.
            if (AppServices.getDownloadManager().bookmarkModule.isActive()) {
                StorageWarningSheet.ManageListener listener = sheet.listener;
                if (listener != null) {
                    ((DownloadsFragment) listener).onManageStorage();
                }
            } else {
                SheetQueue queue = DeviceUtils.getSheetQueue(sheet.getContext());
                // Otherwise the dialog is queued on the queue for the sheet's context and gets the
                // same listener, even when it is null.
                queue.enqueue(DownloadsStorageManageSheet.createManageDialog(sheet.listener));
            }
        }
    }
