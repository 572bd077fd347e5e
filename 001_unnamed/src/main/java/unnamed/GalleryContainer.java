package unnamed;

import android.os.AsyncTask;

/**
 * The tab host's link to the tab gallery: the gallery view is its client while shown, and the
 * task that prepares the tabs' gallery images runs through it while it is enabled. The images'
 * GL textures come from the native renderer, which has a plain stand-in here.
 */
public class GalleryContainer {
    public interface Client {
    }

    public final BrowserTabHost host;
    public Client client;
    public boolean enabled;
    public AsyncTask task;

    public GalleryContainer(BrowserTabHost host) {
        this.host = host;
    }

    /**
     * Ends the pending image work: the running task is cancelled, interrupting it only when
     * {@code interrupt} is set.
     */
    public void flush(boolean interrupt) {
        AsyncTask running = task;
        task = null;
        if (running != null) {
            running.cancel(interrupt);
        }
    }
}
