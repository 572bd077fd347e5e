/*
 * Change-set listener that answers a result callback: a reset reports false, and any applied
 * change set reports the value stored under key.
 */
package unnamed;

import java.util.Set;

public class CachedResultCallback implements ChangeSetListener
{

    public final ResultStore store;
    public final OnResultCallback callback;
    public final String key;

    public CachedResultCallback(ResultStore store, OnResultCallback callback, String key)
    {
        super();
        this.store = store;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void reset()
    {
        callback.onResult(false);
    }

    @Override
    public void apply(Set<PublisherInfo> set)
    {
        // The set itself is not read. The current value for key is fetched from the store on each
        // apply.
        callback.onResult(store.get(key));
    }
}
