package unnamed;

import java.util.List;

/**
 * A result callback that keeps the list of items it acts on; onResult gets the picked result.
 */
public abstract class ListResultCallback {
    public final List items;

    public ListResultCallback(List items) {
        this.items = items;
    }

    public abstract void onResult(Object result);
}
