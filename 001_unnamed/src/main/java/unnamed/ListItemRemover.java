/*
 * Loads the notification list from the store factory and removes one notification by id, saving
 * the list back only when something was removed.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class ListItemRemover {
    public final StoreFactory factory;

    public ListItemRemover(StoreFactory factory) {
        this.factory = factory;
    }

    public List<PushNotification> getItems() {
        return this.factory.load();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Removes only the first notification with a matching id.
     */
    public final void removeItem(int id) {
        List<PushNotification> data = this.factory.load();

        boolean hasItem = false;
        Iterator iterator = data.iterator();
        while (true) {
            if (iterator.hasNext()) {
                PushNotification pushNotification = (PushNotification) iterator.next();
                if (id == pushNotification.id) {
                    // Removing through the list while the iterator is open is tolerated only
                    // because the loop breaks right after, so the iterator is never advanced
                    // again.
                    data.remove(pushNotification);
                    hasItem = true;
                    break;
                }
            } else {
                break;
            }
        }

        // Skipping the save when no id matched leaves the stored data untouched.
        if (hasItem) {
            this.factory.save(data);
        }
    }
}
