package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set when observed content has changed and must be synced again.
 */
public final class SyncFlags {
    public static final AtomicBoolean contentChanged = new AtomicBoolean();
}
