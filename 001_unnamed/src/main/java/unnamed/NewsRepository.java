package unnamed;

import android.content.Context;

/**
 * Application-wide news data, made on first use by AppServices.
 */
public class NewsRepository {
    public NewsfeedNotificationStore notificationQueue;

    /**
     * The local queue of polled news notifications, shared by the request and schedule workers.
     */
    public synchronized NewsfeedNotificationStore getNotificationQueue() {
        if (notificationQueue == null) {
            Context context = AppServices.appContext;
            notificationQueue = new NewsfeedNotificationStore(context, new OperationTypes(context));
        }
        return notificationQueue;
    }

    /**
     * The news backend's notification poller; null until the news store has hosts and a user id.
     */
    public BaseNewsProvider getBaseNewsProvider() {
        return NewsNotificationProvider.create();
    }
}
