package unnamed;

import androidx.lifecycle.LifecycleOwner;

/**
 * Three add and remove pairs, all of which take a LifecycleOwner.
 */
public interface LifecycleOwnerRegistry extends BaseListenerRegistry {
    void addTarget(LifecycleOwner target);

    void removeTarget(LifecycleOwner target);

    void addListener(LifecycleOwner listener);

    void removeListener(LifecycleOwner listener);

    void addObserver(LifecycleOwner observer);

    void removeObserver(LifecycleOwner observer);
}
