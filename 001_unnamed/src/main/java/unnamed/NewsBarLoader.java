package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The news bar notification kept on disk, so that a refresh can rebuild the one on display.
 */
public class NewsBarLoader extends NotificationStore {
    public final LazyTask<NotificationFile> file = new LazyTask() {
        @Override
        public Object compute() {
            return new NotificationFile(NotificationStore.filesDir + "news_bar_notification", 1);
        }
    };

    public NewsBarLoader(Context context, OperationTypes typeRegistry) {
        super(context, typeRegistry);
    }

    /**
     * Returns null when no news bar notification is stored.
     */
    public NewsBarNotification load() {
        List<PushNotification> notifications;
        synchronized (file) {
            notifications = file.get().load(context, typeRegistry);
        }
        for (PushNotification notification : notifications) {
            if (notification instanceof NewsBarNotification) {
                return (NewsBarNotification) notification;
            }
        }
        return null;
    }

    public void save(List<PushNotification> notifications) {
        synchronized (file) {
            file.get().save(notifications);
        }
    }
}
