package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notifications that are shown now, kept in the notification store; an opened or removed
 * notification leaves the list.
 */
public class DataStore {
    public final StoreFactory activeStore;

    public DataStore(StoreFactory activeStore) {
        this.activeStore = activeStore;
    }

    public List<PushNotification> getActive() {
        return activeStore.load();
    }

    public void remove(int id) {
        List<PushNotification> notifications = new ArrayList<>(getActive());
        boolean removed = false;
        for (Iterator<PushNotification> it = notifications.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            activeStore.save(notifications);
        }
    }

    public void onNotificationOpened(int id) {
        remove(id);
    }
}
