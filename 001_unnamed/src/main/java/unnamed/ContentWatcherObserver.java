/*
 * A ContentObserver that reports every content change to its owning ContentWatcher. The null
 * handler passed to super means onChange is not posted to any particular thread's Handler.
 */
package unnamed;

import android.database.ContentObserver;

public final class ContentWatcherObserver extends ContentObserver {
    public final ContentWatcher owner;

    public ContentWatcherObserver(ContentWatcher owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        owner.onContentChanged();
    }
}
