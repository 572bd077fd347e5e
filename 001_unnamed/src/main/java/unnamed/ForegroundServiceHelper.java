package unnamed;

import android.app.Notification;
import android.app.Service;

/**
 * Keeps a service in the foreground, under its notification, until it is released.
 */
public class ForegroundServiceHelper {
    public final String tag;
    public final Service service;
    public boolean foreground;
    /** Who last started the service, as its start intent said. */
    public String callFrom;

    public ForegroundServiceHelper(String tag, Service service) {
        this.tag = tag;
        this.service = service;
    }

    public void startForeground(int notificationId, Notification notification) {
        service.startForeground(notificationId, notification);
        foreground = true;
    }

    public void release() {
        if (foreground) {
            foreground = false;
            service.stopForeground(true);
        }
    }
}
