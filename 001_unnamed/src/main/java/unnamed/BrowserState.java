package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * What an engine shares with the toolbar: the page loads of its views go to the active tab's
 * observer. A view that stops loading cancels the timer's pending report. It is what the top
 * toolbar attaches to while one of the engine's pages is shown.
 */
public class BrowserState extends ToolbarFlagContainer implements TabMetadata {
    public TabMetadata tabObserver;
    public final Timer timer = new Timer();

    public void setTabObserver(TabMetadata tabObserver) {
        this.tabObserver = tabObserver;
    }

    @Override
    public void onLoadStarted(String url, boolean internal) {
        if (tabObserver != null) {
            tabObserver.onLoadStarted(url, internal);
        }
    }

    @Override
    public void onLoadStateChanged(BrowserView view, boolean failed) {
        timer.cancel();
        if (tabObserver != null) {
            tabObserver.onLoadStateChanged(view, failed);
        }
    }

    @Override
    public void onProgressChanged(BrowserView view, boolean failed, int progress) {
        if (tabObserver != null) {
            tabObserver.onProgressChanged(view, failed, progress);
        }
    }

    @Override
    public void onTurboFailure(BrowserView view, String url, boolean z) {
        if (tabObserver != null) {
            tabObserver.onTurboFailure(view, url, z);
        }
    }

    public static class Timer {
        public final Handler handler = new Handler(Looper.getMainLooper());

        public void schedule(Runnable task, long delayMs) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task, delayMs);
        }

        public void cancel() {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
