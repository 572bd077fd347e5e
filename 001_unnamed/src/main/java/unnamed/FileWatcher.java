/*
 * Watches a path for the given event mask and notifies its listener on the first event.
 */
package unnamed;

import android.os.FileObserver;

public final class FileWatcher extends FileObserver {

    public final FileWatchListener listener;

    public FileWatcher(String path, int mask, FileWatchListener listener) {
        super(path, mask);
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        // The event type and path are ignored, and watching stops right after the listener runs,
        // so later changes are not reported.
        this.listener.onFileChanged();
        stopWatching();
    }
}
