package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The push notifications kept on disk: those on display and those waiting to be shown. Each file
 * is read and written under its own lock, built on first use like the subclasses' files.
 */
public class StoreFactory extends NotificationStore {
    public final LazyTask<NotificationFile> shownFile = new LazyTask() {
        @Override
        public Object compute() {
            return new NotificationFile(NotificationStore.filesDir + "push_notifications", 20);
        }
    };

    public final LazyTask<NotificationFile> pendingFile = new LazyTask() {
        @Override
        public Object compute() {
            return new NotificationFile(NotificationStore.filesDir + "pending_push_notifications", 20);
        }
    };

    public StoreFactory(Context context, OperationTypes typeRegistry) {
        super(context, typeRegistry);
    }

    public List<PushNotification> load() {
        synchronized (shownFile) {
            return shownFile.get().load(context, typeRegistry);
        }
    }

    public void save(List<PushNotification> notifications) {
        synchronized (shownFile) {
            shownFile.get().save(notifications);
        }
    }

    public List<PushNotification> loadPending() {
        synchronized (pendingFile) {
            return pendingFile.get().load(context, typeRegistry);
        }
    }

    public void savePending(List<PushNotification> notifications) {
        synchronized (pendingFile) {
            pendingFile.get().save(notifications);
        }
    }
}
