package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The feed sections attached to a view right now, held weakly.
 */
public class FeedSections {
    public static final Set<Object> attached = Collections.newSetFromMap(new WeakHashMap<>());

    public static void attach(Object section) {
        attached.add(section);
    }

    public static void detach(Object section) {
        attached.remove(section);
    }
}
