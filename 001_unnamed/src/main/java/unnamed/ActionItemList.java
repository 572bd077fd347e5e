/*
 * Holds an observable list of FlaggedValue items. Subclasses supply refresh and the paged load,
 * and report back through a ResultCallback, either with a result code and message or with a list
 * of items. The base class adds lookup by name and a check for any item with a given type bit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ActionItemList extends ObservableList<FlaggedValue> {
    public ActionItemList() {
        super(new ArrayList<FlaggedValue>());
    }

    public ActionItemList(List<FlaggedValue> list) {
        super(list);
    }

    /**
     * Loads the first items; unless a list loads them its own way, that is a refresh.
     */
    public void load(ResultCallback resultCallback) {
        refresh(resultCallback);
    }

    public abstract void load(FlaggedValue<PagedResult> flaggedValue, ResultCallback resultCallback);

    public FlaggedValue<?> findByTitle(String title) {
        // Linear scan that returns the first item whose name equals title, or null. A null title
        // throws NullPointerException, because equals is called on it.
        Iterator<FlaggedValue> it = ((List) this.items).iterator();
        while (it.hasNext()) {
            FlaggedValue<?> item = it.next();
            if (title.equals(item.name)) {
                return item;
            }
        }
        return null;
    }

    public boolean hasLocalItems() {
        if (isEmpty()) {
            return false;
        }
        Iterator<FlaggedValue> it = ((List) this.items).iterator();
        while (it.hasNext()) {
            // 0x1000 equals 4096, so this tests whether that one bit is set. For example, type
            // 0x1003 passes and 0x0FFF does not.
            if ((it.next().getType() & 0x1000) == 4096) {
                return true;
            }
        }
        return false;
    }

    public abstract void refresh(ResultCallback resultCallback);

    /**
     * The callback is not stored. A non-null one is answered at once with code -3 and a null
     * message.
     */
    public void addListener(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(-3, null);
        }
    }

    public interface ResultCallback {
        void onResult(int i, String str);

        void onItems(List<FlaggedValue<?>> list);
    }
}
