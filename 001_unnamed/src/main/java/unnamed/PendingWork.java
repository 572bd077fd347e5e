package unnamed;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes that have been started and not yet finished. A hook installed in registerMethod (a static
 * method taking the work) is told of each one instead of the set here.
 */
public final class PendingWork {
    public static Method registerMethod;
    public static final Set<Object> pending = Collections.synchronizedSet(new HashSet<>());

    private PendingWork() {
    }

    public static void invoke(Method method, Object work) {
        try {
            method.invoke(null, work);
        } catch (ReflectiveOperationException e) {
            pending.add(work);
        }
    }

    public static void unregister(Object work) {
        pending.remove(work);
    }
}
