package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts content changes seen by {@link ChangeCountObserver}.
 */
public final class ChangeCounter {
    public static final AtomicInteger count = new AtomicInteger();
}
