/*
 * Loads the native library as an AsyncLoadSaver task. load returns null on success or the
 * Throwable that stopped it, and onPostExecute turns that result into either a crash-handler
 * install or a failure report, each followed by a session flag; run only starts the load.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

import org.chromium.base.library_loader.LibraryLoader;

public class LibraryLoadTask extends AsyncLoadSaver implements Runnable {
    public final Context context;

    public LibraryLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public Object load() throws IOException {
        // Errors are returned rather than thrown, so onPostExecute can tell success (null) from
        // failure.
        Throwable result = null;
        WebStateController.prepare();
        try {
            System.load(NativeLibraryFiles.current.getLibraryFile().getPath());
            LibraryLoader.a(1).a(this.context);
        } catch (UnsatisfiedLinkError e) {
            result = e;
        } catch (LibraryLoadException loadError) {
            // The loader's error code goes into the message of the wrapping exception.
            result = new LoaderErrorException("LoaderError code: " + loadError.errorCode, loadError);
        }

        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        Throwable throwable = (Throwable)result;
        if (throwable == null) {
            // The native crash handler is installed only for the SOCORRO reporter type and only
            // when a sync store exists.
            if (ErrorReporter.crashReporterType == CrashReporterType.SOCORRO && AppServices.getSyncStore() != null) {
                ErrorConverter manager = AppServices.getSyncStore();
                manager.crashHandler = new NativeCrashHandler();
                manager.crashHandler.install();
            }

            SessionTracker.enableFlags(512);
        } else {
            ErrorConverter.reportLoadFailure(throwable);
            SessionTracker.enableFlags(4096);
        }

    }

    @Override
    public void run() {
        this.startLoad();
    }
}
