package com.opera.android.rateus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the rate-us hint while the store page is open; touching the hint dismisses it.
 */
public class HintService extends Service {

    public static void dismiss(HintService service) {
        service.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
