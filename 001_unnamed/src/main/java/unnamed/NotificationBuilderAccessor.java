package unnamed;

import android.app.Notification;

/**
 * Gives a notification style the platform builder it adds itself to.
 */
public interface NotificationBuilderAccessor {
    Notification.Builder getBuilder();
}
