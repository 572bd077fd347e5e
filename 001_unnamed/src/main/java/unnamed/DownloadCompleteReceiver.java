package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long referenceId = intent.getLongExtra("extra_download_id", -1);
        if (referenceId == AdUrlUtils.getLongConfig("reference")) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                DownloadManager.Query queryId = new DownloadManager.Query();
                queryId.setFilterById(referenceId);
                Cursor cursor = downloadManager.query(queryId);
                if (cursor != null) {
                    if (
                        cursor.moveToFirst()
                            && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    ) {
                        String downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setDataAndType(Uri.parse(downloadUri), "application/vnd.android.package-archive");
                        try {
                            context.startActivity(install);
                        } catch (Throwable ignored) {
                        }
                    }
                    cursor.close();
                }
            }
        }
    }
}
