/*
 * Wraps a DownloadWorker.Callback and forwards every download event to it on the main thread. When
 * an event already arrives on the main thread it is forwarded at once; otherwise a Runnable
 * carrying the captured value is posted through MainThreadUtils. onFailure differs: on the posted
 * path, if a delegate worker is set and the failure is non-null, the worker is restarted from its
 * initial source and the failure is not forwarded.
 */
package unnamed;

public class MainThreadDispatcher implements DownloadWorker.Callback {
    /**
     * The worker that onFailure restarts. While it is null, every failure is passed on to
     * callback.
     */
    public DownloadWorker delegate;
    /**
     * Receives every forwarded event.
     */
    public final DownloadWorker.Callback callback;

    public MainThreadDispatcher(DownloadWorker.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onStarted() {
        // Off the main thread the call is posted and runs later. On the main thread it runs
        // immediately, inside the caller's own call.
        if (!MainThreadUtils.isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStarted();
                }
            });
        } else {
            callback.onStarted();
        }
    }

    @Override
    public void onProgress(final long value) {
        // value is final so the posted Runnable can capture it. The branch order is the reverse of
        // onStarted's, but the effect is the same.
        if (MainThreadUtils.isMainThread()) {
            this.callback.onProgress(value);
        } else {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(value);
                }
            });
        }
    }

    @Override
    public void onMessage(final String value) {
        if (MainThreadUtils.isMainThread()) {
            this.callback.onMessage(value);
        } else {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onMessage(value);
                }
            });
        }
    }

    @Override
    public void onFailure(final Download.Failure failure) {
        // Only the posted path can restart the worker. A failure raised on the main thread goes
        // straight to callback even when delegate is set.
        if (!MainThreadUtils.isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // delegate is read when the Runnable runs, not when the failure arrived, so
                    // setting or clearing it in between decides the outcome.
                    DownloadWorker worker = MainThreadDispatcher.this.delegate;
                    if (worker != null && failure != null) {
                        // restart the worker from its initial source
                        worker.currentSource = worker.initialSource;
                        worker.start();
                    } else {
                        MainThreadDispatcher.this.callback.onFailure(failure);
                    }
                }
            });
        } else {
            this.callback.onFailure(failure);
        }
    }

    @Override
    public void onFinished(final boolean value) {
        if (!MainThreadUtils.isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(value);
                }
            });
        } else {
            this.callback.onFinished(value);
        }
    }

    @Override
    public void onSizeKnown(final long value) {
        if (!MainThreadUtils.isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSizeKnown(value);
                }
            });
        } else {
            this.callback.onSizeKnown(value);
        }
    }

    @Override
    public void onPathReady(final String value) {
        if (!MainThreadUtils.isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPathReady(value);
                }
            });
        } else {
            this.callback.onPathReady(value);
        }
    }

    @Override
    public void onLog(final String value) {
        if (!MainThreadUtils.isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLog(value);
                }
            });
        } else {
            this.callback.onLog(value);
        }
    }
}
