package com.opera.android.news.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the cancel action of the offline news download notification and stops the download
 * service, which takes the notification down with it.
 */
public class OfflineRefreshCancelBroadcastReceiver extends BroadcastReceiver {

    public static Intent createIntent(Context context) {
        return new Intent(context, OfflineRefreshCancelBroadcastReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, OfflineNewsDownloadService.class));
    }
}
