/*
 * Native crash reporter that points the Breakpad handler at the configured dump directory. When
 * dumps are handed over for upload, it bumps the crash counters, stops the sync store and writes a
 * crash report built from that store.
 */
package unnamed;

import com.opera.android.crashhandler.NativeBreakpadReporter;

import java.io.IOException;

public class BreakpadReporterImpl extends NativeBreakpadReporter {
    public final BreakpadConfig config;

    public BreakpadReporterImpl(BreakpadConfig config, boolean isPrimaryProcess) {
        super(isPrimaryProcess);
        this.config = config;
    }

    @Override
    public String getCrashDumpsDirectory() {
        return this.config.crashDumpsDir.getPath();
    }

    @Override
    public void uploadDumps() {
        AppUtils.incrementCrashCounts(true);
        AppServices.getSyncStore().setRunning(false);
        // With a stored native exception no thread stacks are captured (NONE). Otherwise a legacy
        // JVM captures only the current thread and any other JVM captures all threads.
        AppUtils.ThreadScope scope = NativeBreakpadReporter.nativeHasStoredException() ? AppUtils.ThreadScope.NONE : PackageUtils.isLegacyJvm() ? AppUtils.ThreadScope.CURRENT_THREAD : AppUtils.ThreadScope.ALL_THREADS;
        try {
            AppUtils.writeCrashReport(scope, AppServices.getSyncStore().buildReport());
        } catch (IOException e) {
        }
    }
}
