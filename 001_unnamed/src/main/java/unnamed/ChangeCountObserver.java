/*
 * Increments the shared ChangeCounter.count on each change notification, built with a null
 * Handler.
 */
package unnamed;

import android.database.ContentObserver;

public final class ChangeCountObserver extends ContentObserver
{
    public ChangeCountObserver() {
        super(null);
    }
    
    @Override
    public final void onChange(final boolean selfChange) {
        ChangeCounter.count.incrementAndGet();
    }
}
