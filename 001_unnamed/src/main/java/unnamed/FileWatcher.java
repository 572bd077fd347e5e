package unnamed;

import android.os.FileObserver;

public final class FileWatcher extends FileObserver {

    public final FileCallback listener;

    public FileWatcher(String path, int mask, FileCallback listener) {
        super(path, mask);
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        ((FileMonitor.FileWatchListener) this.listener).onFileChanged();
        stopWatching();
    }
}
