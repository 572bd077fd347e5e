package unnamed;

import com.opera.android.notifications.FacebookNotifications;
import com.opera.android.notifications.FacebookPopup;

/**
 * Lets the Facebook popup answer the save-password request that it took the place of.
 */
public class PopupCallback implements FacebookPopup.FacebookPopupCallback {
    public final FacebookNotifications notifications;
    public final PopupRequest request;

    public PopupCallback(FacebookNotifications notifications, PopupRequest request) {
        this.notifications = notifications;
        this.request = request;
    }
}
