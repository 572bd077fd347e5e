package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ends one subscription to a StatusStream. The actions added with onDispose run once, on the first
 * dispose; an action added after that runs at once.
 */
public class SubscriptionHandle implements Disposable {
    public final AtomicBoolean disposed = new AtomicBoolean();
    public final List<Runnable> disposeActions = new CopyOnWriteArrayList<>();

    @Override
    public boolean canDispose() {
        return disposed.get();
    }

    @Override
    public void dispose() {
        if (disposed.compareAndSet(false, true)) {
            for (Runnable action : disposeActions) {
                if (disposeActions.remove(action)) {
                    action.run();
                }
            }
        }
    }

    public void onDispose(Runnable action) {
        disposeActions.add(action);
        if (disposed.get() && disposeActions.remove(action)) {
            action.run();
        }
    }
}
