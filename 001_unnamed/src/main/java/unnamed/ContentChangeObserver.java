package unnamed;

import android.database.ContentObserver;

/**
 * Sets {@link SyncFlags#contentChanged} to true whenever the observed content changes.
 */
public final class ContentChangeObserver extends ContentObserver {

    public ContentChangeObserver() {
        // A null handler means onChange runs on whatever thread the content resolver delivers the
        // notification on.
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        SyncFlags.contentChanged.set(true);
    }
}
