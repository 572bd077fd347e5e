/*
 * Uncaught exception handler that writes each throwable, under a fixed tag, to the error log of
 * the component's monitor.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final AppContainer component;

    public final String tag;

    public CrashHandler(AppContainer component, String tag) {
        this.component = component;
        // A null tag fails here, at construction, instead of when a crash is handled.
        Preconditions.checkNotNull((Object) tag);
        this.tag = tag;
    }

    /**
     * Synchronized, so crashes on several threads are logged one at a time.
     */
    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable th) {
        component.getMonitor().errorLog.log(tag, th);
    }
}
