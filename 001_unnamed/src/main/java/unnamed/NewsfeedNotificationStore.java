/*
 * Stores the polled newsfeed push notifications in a file capped at 20 entries. The file object is
 * built lazily on first use, from the notification store's directory prefix plus a fixed name.
 * Loads and saves both lock on that lazy holder, so they do not interleave.
 */
package unnamed;

import android.content.Context;

import com.opera.android.notifications.PushNotificationEvent;

import java.util.List;

public class NewsfeedNotificationStore extends StoreFactory {
    public final LazyTask<NotificationStore.NotificationFile> pollCache = new LazyTask() {
        @Override
        public Object compute() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(NewsfeedNotificationStore.getKeyPrefix());
            stringBuilder.append("newsfeed_polled");
            return new NotificationStore.NotificationFile(stringBuilder.toString(), 20);
        }
    };

    public NewsfeedNotificationStore(Context context, OperationTypes operationTypes) {
        super(context, operationTypes);
    }

    public static String getKeyPrefix() {
        return NotificationStore.filesDir;
    }

    public List<PushNotification> loadItems() {
        synchronized (this.pollCache) {
            return this.pollCache.get().load(this.context, this.typeRegistry);
        }
    }

    public void saveItems(List<PushNotification> list) {
        // Trims the caller's list in place from the front. With 23 items, the first three are
        // removed and each is posted as a disabled event, then the remaining 20 are written.
        while (list.size() > 20) {
            PushNotification notification = list.remove(0);
            PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.ONE, notification);
            PushNotificationOutcome details = PushNotificationOutcome.CODE_2;
            PushNotificationEvent event = builder.event;
            event.details = details;
            event.enabled = false;
            EventBus.post(event);
        }
        synchronized (this.pollCache) {
            this.pollCache.get().save(list);
        }
    }
}
