/*
 * Gathers crash-report metadata and acts as the process-wide uncaught exception handler. The
 * constructor collects fixed device, package and build values into info once. In the browser
 * process it also loads the expected native library hashes from the libs.lst asset. buildReport
 * copies info, adds values read at report time, then compares library fingerprints with the loaded
 * hashes. install saves the previous default handler and registers this object; uncaughtException
 * updates the crash counters and running flag, reports synchronously, then passes the error to the
 * saved handler. The static report methods look up an instance through AppServices.getSyncStore
 * and report asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.opera.android.browser.UserAgent;
import com.opera.android.browser.obml.Font;
import com.opera.android.utilities.ProcessInfoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ErrorConverter implements Thread.UncaughtExceptionHandler {
    /**
     * Shared source for the sampling decision in reportSampled; accessed only inside the
     * class-level synchronized static methods.
     */
    public static final Random RANDOM = new Random();
    /**
     * Values fixed for the life of the process, built once in the constructor and copied into
     * every report before the runtime values are added.
     */
    public final Map<String, String> info;
    /**
     * Library file name to expected hash, parsed from libs.lst. It stays null outside the browser
     * process or when the asset cannot be read, and then buildReport skips the match fields.
     */
    public final Map<String, String> libHashes;
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Only read by reportInternal: when non-null, an uncaught crash is reported with the state
     * flag set.
     */
    public BreakpadConfig stateStore;
    /**
     * Handler that was the default before install ran; null until then, and uncaughtException
     * forwards to it only when set.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public ErrorConverter() {
        this.defaultHandler = null;
        Map<String, String> values = new HashMap<>();
        values.put("ProductID", "mini");
        values.put("ReleaseChannel", "release");
        PackageInfo packageInfo = PackageUtils.getOwnPackageInfo(AppServices.appContext);
        // firstInstallTime is in milliseconds and is divided down to whole seconds, so 12345678
        // becomes "12345"; missing package info gives "0".
        values.put("InstallTime", Long.toString(packageInfo == null ? 0L : packageInfo.firstInstallTime / 1000L));
        values.put("BuildID", "20200220346543");
        values.put("ProguardMappingsId", "com.opera.mini.nativc_armeabi_471146543");
        values.put("BreamBuildFolder", "146543-0-76-19_83_162_164");
        values.put("Android_OS_Version", Build.VERSION.RELEASE);
        values.put("Android_Manufacturer", Build.MANUFACTURER);
        values.put("Android_Model", Build.MODEL);
        values.put("Android_Version", Integer.toString(Build.VERSION.SDK_INT));
        values.put("Android_CPU_ABI", Build.CPU_ABI);

        // Custom ROM version, taken from the first "ro.modversion=" entry of the build properties
        String modVersion = "none";
        BufferedReader propReader = null;
        try {
            // A missing or unreadable file ends in the IOException branch and leaves modVersion as
            // "none".
            propReader = new BufferedReader(new FileReader("/system/build.prop"));
            String line;
            while ((line = propReader.readLine()) != null) {
                if (line.contains("ro.modversion=")) {
                    // Keeps everything after the first '=' on the first line that contains the
                    // key, even if other text comes before the key on that line.
                    modVersion = line.substring(line.indexOf("=") + 1);
                    break;
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (propReader != null) {
                try {
                    propReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        values.put("Android_Mod_Version", modVersion);
        values.put("Android_Package_Name", AppServices.appContext.getPackageName());
        values.put("Android_App_Abi", "armeabi");
        values.put("Android_Cpu_Abi_List", TextUtils.join(",", PackageUtils.getSupportedAbis()));
        PackageInfo installInfo = PackageUtils.getOwnPackageInfo(AppServices.appContext);
        // Install and update times fall back to "<unknown>" when package info cannot be read; each
        // lookup fetches the package info again.
        values.put("Apk_Install_Time", installInfo == null ? "<unknown>" : TimestampFormatter.format(installInfo.firstInstallTime));
        PackageInfo updateInfo = PackageUtils.getOwnPackageInfo(AppServices.appContext);
        values.put("Apk_Update_Time", updateInfo != null ? TimestampFormatter.format(updateInfo.lastUpdateTime) : "<unknown>");
        values.put("Apk_Path", AppServices.appContext.getApplicationInfo().sourceDir);
        values.put("Apk_Size", Long.toString(new File(AppServices.appContext.getApplicationInfo().sourceDir).length()));
        values.put("Dpi", "" + AppServices.appContext.getResources().getDisplayMetrics().densityDpi);

        // Runs a shell listing of the native library directory and keeps its output, one line per
        // entry, each line ending in a newline.
        String command = "ls -l " + AppServices.appContext.getApplicationInfo().nativeLibraryDir;
        BufferedReader listReader = null;
        Process process = null;
        String libDirContent;
        try {
            process = Runtime.getRuntime().exec(command);
            listReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = listReader.readLine()) != null) {
                builder.append(line + "\n");
            }
            libDirContent = builder.toString();
        } catch (IOException e) {
            // On failure the field holds the exception message in brackets instead of a listing,
            // so the report still carries a value.
            libDirContent = "[exception: " + e.getMessage() + "]";
        } finally {
            if (listReader != null) {
                try {
                    listReader.close();
                } catch (IOException ignored) {
                }
            }
            // Closes both remaining pipes and destroys the child even after a full read, so no
            // stream or process is left open whichever way the try ended.
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException ignored) {
                }
                try {
                    process.getOutputStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }
        values.put("Lib_Dir_Content", libDirContent);
        values.put("Lib_Dir_Path", AppServices.appContext.getApplicationInfo().nativeLibraryDir);
        values.put("Locales", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        values.put("Version_Code", Integer.toString(PackageUtils.getOwnVersionCode(AppServices.appContext)));
        values.put("Version_Name", "47.0.2254.146543");
        // "1" when the application carries FLAG_SYSTEM, meaning it is installed as part of the
        // system image, otherwise "0".
        values.put("OEM_Build", (AppServices.appContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0 ? "1" : "0");
        values.put("Java_Heap_Limit", ByteSizeFormatter.format(Runtime.getRuntime().maxMemory()));
        values.put("Is_Low_Ram_Device", !PackageUtils.isLowRamDevice() ? "0" : "1");
        // Stays -1 when StatFs rejects the path with IllegalArgumentException.
        long freeSpace = -1L;
        try {
            freeSpace = new StatFs(AppServices.appContext.getApplicationInfo().nativeLibraryDir).getAvailableBytes();
        } catch (IllegalArgumentException ignored) {
        }
        values.put("Lib_Dir_Free_Space", Long.toString(freeSpace));
        values.put("Default_Branding", DistributionInfo.getDistributionBrand(AppServices.appContext));
        values.put("Distribution_Source_Code", DistributionInfo.getDistributionVariant(AppServices.appContext));
        values.put("Distribution_Source_Name", DistributionInfo.getDistributionChannel(AppServices.appContext));
        // Rounding example: 3,000,000,000 bytes leaves a remainder, so 22 whole blocks plus one
        // gives 23 × 134,217,728 = 3,087,007,744; an exact multiple, including 0, is kept as is.
        long totalRam = PackageUtils.getTotalMemory();
        // round the RAM size up to a multiple of 128 MiB
        values.put("Rounded_Ram_Size", ByteSizeFormatter.format(totalRam % 134217728L != 0L ? (totalRam / 134217728L + 1L) * 134217728L : totalRam));
        values.put("internal_reporter", Boolean.toString(false));
        this.info = values;

        // The hash list is loaded only in the browser process, and that is also the only process
        // where reportInternal builds a report.
        if (ProcessInfoProvider.isBrowserProcess()) {
            // libs.lst holds "name,hash" lines for the bundled native libraries
            Map<String, String> hashes = null;
            InputStream stream = null;
            BufferedReader libsReader = null;
            try {
                stream = AppServices.appContext.getAssets().open("libs.lst");
                libsReader = new BufferedReader(new InputStreamReader(stream));
                Map<String, String> entries = new HashMap<>();
                String line;
                while ((line = libsReader.readLine()) != null) {
                    int comma = line.indexOf(',');
                    // Lines without a comma are skipped; the split happens at the first comma, so
                    // the hash part may itself contain commas, and a repeated name keeps its last
                    // hash.
                    if (comma == -1) {
                        continue;
                    }
                    entries.put(line.substring(0, comma), line.substring(comma + 1));
                }
                // Assigned only after the whole file is read, so an IOException part way through
                // leaves libHashes null rather than partly filled.
                hashes = entries;
            } catch (IOException ignored) {
            } finally {
                if (libsReader != null) {
                    try {
                        libsReader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            this.libHashes = hashes;
        } else {
            this.libHashes = null;
        }
    }

    /**
     * Acts only when ErrorReporter.mode equals the mode tested here and an instance is registered;
     * it reports as a handled, asynchronous error, and I/O failures from reporting are dropped.
     */
    public static synchronized void report(Throwable error) {
        if (ErrorReporter.mode == ReportingMode.SOCORRO) {
            ErrorConverter handler = AppServices.getSyncStore();
            if (handler != null) {
                try {
                    handler.reportInternal(error, false, true);
                } catch (IOException ignored) {
                }

            }
        }
    }

    /**
     * nextFloat lies in [0, 1), so the scaled value lies in [0, 100) and about percentage percent
     * of calls report; 100 always reports, 0 reports only when the draw is exactly zero. The
     * nested call is to another synchronized static method on the same class, so it reenters the
     * lock it already holds.
     */
    public static synchronized void reportSampled(Throwable error, float percentage) {
        if (ReportingMode.SOCORRO == ErrorReporter.mode && RANDOM.nextFloat() * 100.0F <= percentage) {
            report(error);
        }

    }

    /**
     * Shorthand for reporting roughly one error in ten.
     */
    public static synchronized void reportDefault(Throwable error) {
        reportSampled(error, 10.0F);
    }

    /**
     * Built fresh on each call. Runtime values are put after the fixed info, so a runtime key with
     * the same name as an info key replaces it.
     */
    public Map<String, String> buildReport() {
        Map<String, String> report = new HashMap<>();
        report.putAll(this.info);
        Map<String, String> values = new HashMap<>();
        String value = Long.toString(TabDebugLog.startTime);
        values.put("StartupTime", value);
        value = LeanplumManager.getSettingsManager().getInstallationId();
        values.put("Installation_ID", value);
        value = UrlUtils.sanitizeUrl(TabDebugLog.getCurrentUrl());
        values.put("URL", value);
        value = UrlUtils.sanitizeUrl(TabDebugLog.getLastUrl());
        values.put("Latest_URL", value);
        value = TabDebugLog.getActiveTabName();
        values.put("Active_Tab_Type", value);
        value = LeanplumManager.getSettingsManager().getCompressionMode().toString();
        values.put("Compression_Mode", value);
        value = TabDebugLog.getHistoryString();
        values.put("Lifecyle_Status", value);
        // -1 marks that no TelephonyManager was available.
        int networkType = -1;
        TelephonyManager telephonyManager = AppServices.getTelephonyManager();
        if (telephonyManager != null) {
            networkType = telephonyManager.getNetworkType();
        }

        values.put("Network_Type", Integer.toString(networkType));
        NetworkMonitor.NetworkStateEvent networkState = AppServices.getStorageMonitor().getState();
        value = networkState.getDescription();
        if (value == null) {
            value = "";
        }

        values.put("Connection_Type", value);
        networkState = AppServices.getStorageMonitor().getState();

        // Possible results: "empty"; "available" followed by flags, e.g. connected and roaming
        // give "available,connected,roaming"; "dozing" when unavailable but restricted; otherwise
        // "unavailable". "connecting" is added only when not already connected.
        if (networkState.isEmpty()) {
            value = "empty";
        } else {
            StringBuilder status = new StringBuilder();
            if (networkState.isAvailable()) {
                status.append("available");
                if (networkState.isConnected()) {
                    status.append(",connected");
                } else if (networkState.isConnectedOrConnecting()) {
                    status.append(",connecting");
                }

                if (networkState.isRoaming()) {
                    status.append(",roaming");
                }

                if (networkState.isDisabled()) {
                    status.append(",forced");
                }

                value = status.toString();
            } else if (networkState.isRestricted()) {
                value = "dozing";
            } else {
                value = "unavailable";
            }
        }

        values.put("Connection_Status", value);
        value = PackageUtils.getSimOperator();
        values.put("SIM_Operator", value);
        value = PackageUtils.getNetworkOperator();
        values.put("Network_Operator", value);
        boolean breamMiniFound = PackageUtils.isOperaMiniNativeOld();
        if (!breamMiniFound) {
            value = "bream_mini_not_found";
        } else {
            // Parts are joined with ", ", e.g. a provider that should run and was declined gives
            // "bream_mini_available, provider_available, should_run, declined";
            // "user_data_migrated" is checked only when not declined.
            StringBuilder migration = new StringBuilder();
            Context context = AppServices.appContext;
            migration.append("bream_mini_available");
            ProviderInfo provider = context.getPackageManager().resolveContentProvider("com.opera.mini.nativc.android.migrationdataprovider2", 0);
            if (provider == null) {
                migration.append(", no_provider_available");
            } else {
                migration.append(", provider_available");

                if (AppUtils.isBreamMigrationNeeded(context)) {
                    migration.append(", should_run");
                }
                if ((SessionTracker.hasFlag(8))) {
                    migration.append(", prepared");
                }

                if (FeatureFlags.hasDeclined()) {
                    migration.append(", declined");
                } else if (FeatureFlags.shouldShowConsent()) {
                    migration.append(", user_data_migrated");
                }
            }

            value = migration.toString();
        }

        values.put("Migration_Info", value);
        value = TabDebugLog.getSourceDetail();
        values.put("AdapterDeviceID", value);
        value = TabDebugLog.getSourceName();
        values.put("AdapterVendorID", value);
        // Fingerprints are computed only once NativeLibLoader is initialized; before that both
        // fields hold the same placeholder text.
        if (!NativeLibLoader.INSTANCE.isInitialized()) {
            value = "[library manager not initialized]";
        } else {
            File omLibrary = NativeLibLoader.INSTANCE.getLibraryFile("libom.so");
            value = TabDebugLog.fileFingerprint(omLibrary);
        }

        values.put("Lib_OM_MD5", value);
        if (!NativeLibLoader.INSTANCE.isInitialized()) {
            value = "[library manager not initialized]";
        } else {
            value = TabDebugLog.fileFingerprint(NativeLibLoader.INSTANCE.getMiniLibraryFile());
        }

        values.put("Main_Lib_MD5", value);
        UserAgent.UserAgentInfo userAgentInfo = UserAgent.info;
        // Both user agent fields read "<unknown>" when no user agent info exists or its string is
        // empty; a known agent with no reported Chrome version gives "0".
        boolean userAgentKnown = userAgentInfo != null && !TextUtils.isEmpty(userAgentInfo.userAgent);
        values.put("User_Agent", userAgentKnown ? UserAgent.getUserAgent() : "<unknown>");
        UserAgent.UserAgentInfo webViewInfo = UserAgent.info;
        if (webViewInfo != null && !TextUtils.isEmpty(webViewInfo.userAgent)) {
            value = UserAgent.getChromeVersion();
            if (value == null) {
                value = "0";
            }
        } else {
            value = "<unknown>";
        }

        values.put("Chromium_WebView_Version", value);
        // The font hash is read only once session flag 16 is set.
        if (!SessionTracker.hasFlag(16)) {
            value = "<unknown>";
        } else {
            value = Font.getFontHash();
            if (value == null) {
                value = "<unknown>";
            }
        }

        values.put("Font_Hash", value);
        value = "<unknown>";
        int previousVersionCode = LeanplumManager.getSettingsManager().previousVersionCode;
        // A negative stored code means none is known and leaves "<unknown>".
        if (previousVersionCode >= 0) {
            value = BuilderUtil.concatStrInt("", previousVersionCode);
        }

        values.put("Previous_Version_Code", value);
        values.put("Startup_State", SessionTracker.getFlagsBinary());
        value = TabDebugLog.getStatusNote();
        values.put("AB_Group", value);
        // Both ad fields are empty strings when telemetryEngine is null or the store returns null,
        // so the report never holds a null value here.
        if (AppServices.telemetryEngine != null) {
            value = AppServices.getNavigationStore().getConfigVersion();
        } else {
            value = null;
        }

        if (value == null) {
            value = "";
        }

        values.put("Ad_Version", value);
        if (AppServices.telemetryEngine != null) {
            value = AppServices.getNavigationStore().getAdServerId();
        } else {
            value = null;
        }

        if (value == null) {
            value = "";
        }

        values.put("Ad_Server_Group", value);
        StringBuilder logs = new StringBuilder();

        // Each pending log line is followed by a newline, so no logs gives an empty string.
        for (String line : PendingStrings.snapshotPendingLogs()) {
            logs.append(line);
            logs.append('\n');
        }

        values.put("Logs", logs.toString());
        report.putAll(values);
        // Compares the fingerprints just placed in the report against the hashes loaded from
        // libs.lst, under the names libom.so and libmini.so.
        if (this.libHashes != null) {
            value = report.get("Lib_OM_MD5");

            value = matchInfo(value, this.libHashes.get("libom.so"));
            report.put("Lib_OM_Match", value);
            value = report.get("Main_Lib_MD5");
            value = matchInfo(value, this.libHashes.get("libmini.so"));
            report.put("Main_Lib_Match", value);
        }

        return report;
    }

    /**
     * Returns "" when no fingerprint was computed, "[match]" when the two are equal, otherwise the
     * expected hash, or "[no info]" when no entry exists. Example: actual "a1" and expected "b2"
     * give "b2".
     */
    public static String matchInfo(String actual, String expected) {
        if (actual == null) {
            return "";
        } else if (actual.equals(expected)) {
            return "[match]";
        } else {
            return expected == null ? "[no info]" : expected;
        }
    }

    /**
     * uncaught selects the state flag and async selects the reporting path. The report map is
     * built only in the browser process, and only the synchronous path passes it on; outside the
     * browser process it passes null.
     */
    public final void reportInternal(Throwable error, boolean uncaught, boolean async) throws IOException {
        HashMap<String, String> report;
        if (ProcessInfoProvider.isBrowserProcess()) {
            report = new HashMap<>(this.buildReport());
        } else {
            report = null;
        }

        boolean withState = false;
        // The state flag is requested only for uncaught errors, and only when stateStore is set.
        if (uncaught && this.stateStore != null) {
            withState = true;
        }

        if (async) {
            AppUtils.reportJavaCrashAsync(error, withState);
        } else {
            AppUtils.reportJavaCrash(error, withState, report);
        }

    }

    /**
     * Stores the flag in the CRASH_HANDLER preferences; apply() writes it in the background, so
     * isRunning in the same process sees the new value at once.
     */
    public void setRunning(boolean running) {
        AppServices.getPreferences(PrefCategory.CRASH_HANDLER).edit().putBoolean("state.running", running).apply();
    }

    /**
     * Call once: a second call would store this instance as its own previous handler.
     */
    public void install() {
        File directory = (new CrashDumpStore()).getDirectory();
        boolean exists = directory.exists();
        if (!exists || !directory.isDirectory()) {
            // The directory's permissions are changed only when it is absent or not a directory
            // and FileCopier.isSafeToDelete approves.
            if (FileCopier.isSafeToDelete(directory)) {
                // restrict the directory to the owner only
                directory.setReadable(false, false);
                directory.setWritable(false, false);
                directory.setReadable(true, true);
                directory.setWritable(true, true);
            }
        }

        // The previous handler is saved before replacing it so that uncaughtException can still
        // forward every error to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public boolean isRunning() {
        return AppServices.getPreferences(PrefCategory.CRASH_HANDLER).getBoolean("state.running", false);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // A NullPointerException whose top stack frame contains this exact text returns here
        // without being counted, reported or forwarded to the previous handler.
        boolean ignored = error instanceof NullPointerException && error.getStackTrace().length > 0 && error.getStackTrace()[0].toString().contains("com.x.c.l.d(ProGuard:713)");
        if (ignored) {
            return;
        } else {
            boolean browserProcess = ProcessInfoProvider.isBrowserProcess();
            // In the browser process the crash count is incremented and the running flag is
            // cleared before reporting, so both are recorded even if reporting fails.
            if (browserProcess) {
                boolean running = false;
                AppUtils.incrementCrashCounts(running);
                running = false;
                this.setRunning(running);
            }

            try {
                // Reports synchronously as an uncaught error, so the report is handed over before
                // the error reaches the previous handler.
                this.reportInternal(error, true, false);
            } catch (Throwable reportError) {
                try {
                    // A failure while reporting is itself reported without state or report data,
                    // and any error from that attempt is swallowed so that forwarding still
                    // happens.
                    AppUtils.reportJavaCrash(reportError, false, null);
                } catch (Throwable ignoredError) {
                }

                // Both the failure path and the normal path forward the original error, not the
                // reporting failure, exactly once.
                if (this.defaultHandler != null) {
                    this.defaultHandler.uncaughtException(thread, error);
                }

                return;
            }

            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, error);
            }

        }
    }

}
