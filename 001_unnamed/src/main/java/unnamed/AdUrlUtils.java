/*
 * Static helpers for an ad component that share one private SharedPreferences file named
 * "ad_config", reached through a passed Context or, when none is given, through
 * AdSettings.Holder.INSTANCE.context. Besides typed config getters and setters, the class unwraps
 * contexts, reads package, device and screen facts, enqueues APK downloads, probes video files and
 * resolves a cache folder. Two string-encoded lists live in that file: missing URLs with an
 * expiry, written by addMissingUrl and later reported and cleared by reportMissingUrls, and
 * creative-type retry records appended by saveCreativeTypeRetry. Methods without a context
 * parameter fail with a NullPointerException if the AdSettings context is not set.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Utility methods for the ad configuration, cached files, media and contexts.
 */
public class AdUrlUtils {

    /**
     * Thread-safe counter shared by all callers, starting at 1.
     */
    public static final AtomicLong nextId = new AtomicLong(1);

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1,700,500 ms gives 1700 seconds;
        // reportMissingUrls compares this against expiries stored in the same unit.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Validates a 2-character country code. If invalid, the method returns null
     */
    public static String validateCountryCode(String countryCode) {
        // Only the length is checked, so any two characters, digits included, pass; null or any
        // other length yields null.
        if (countryCode != null && countryCode.length() == 2) {
            return countryCode;
        }
        return null;
    }

    /**
     * Gets a stored long setting or 0 if it has not been set.
     */
    public static long getLongConfig(final String key) {
        // Returns 0 for a missing key, so a stored 0 and an unset key cannot be told apart.
        Context c = AdSettings.Holder.INSTANCE.context;
        SharedPreferences settings = c.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }

    public static long getLongConfig(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }

    public static void putLongConfig(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        // apply makes the value visible in memory at once but writes it to disk asynchronously.
        settings.edit().putLong(key, value).apply();
    }

    public static void putStringConfig(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    /**
     * The editor is uncommitted; callers must call apply or commit for their changes to take
     * effect.
     */
    public static SharedPreferences.Editor getConfigEditor() {
        Context c = AdSettings.Holder.INSTANCE.context;
        SharedPreferences settings = c.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        return settings.edit();
    }

    public static String getGeoCountryCode() {
        // Passing null makes getStringConfig use the global context; the result is null when no
        // country has been stored.
        return getStringConfig(null, "geoCountryCode");
    }

    public static String getStringConfig(Context context, String key) {
        // A null context falls back to the global one, so callers without a Context can still read
        // config.
        if (context == null) {
            context = AdSettings.Holder.INSTANCE.context;
        }
        SharedPreferences settings = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    /**
     * Checks for, and returns, the activity of a certain context.
     * This is a recursive implementation for ContextWrappers and returns an Activity object if
     * one exists, otherwise it returns null.
     */
    public static Activity getActivity(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (ctx instanceof Activity) {
            return (Activity) ctx;
        } else if (ctx instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) ctx).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Returns the AppCompatActivity behind the given context, unwrapping ContextWrapper
     * instances, or null if there is none.
     */
    public static AppCompatActivity getAdsContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextWrapper) {
            return getAdsContext(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Returns the screen density, height and width in pixels.
     */
    public static int[] getScreenMetrics(Context context) {
        // Order is fixed: index 0 density, 1 height, 2 width. The int cast truncates density, so
        // 2.75 becomes 2 and 1.5 becomes 1.
        int[] values = new int[3];
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        values[0] = (int) displayMetrics.density;
        values[1] = displayMetrics.heightPixels;
        values[2] = displayMetrics.widthPixels;
        return values;
    }

    /**
     * Returns true if a package is currently installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // Only NameNotFoundException is swallowed and read as not installed; other exceptions from
        // the package manager reach the caller.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null)
            return true;
        else
            return false;
    }

    /**
     * Checks to see if the Google Play Store is installed
     */
    public static boolean isPlayStoreInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    /**
     * Gets the name of the package on the context
     */
    public static String getPackageName(Context context) {
        // Any exception yields an empty string instead of null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gets the version name of package on the context
     */
    public static String getVersionName(Context context) {
        // Returns "" on any failure; the versionName itself can still be null when the package
        // declares none.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        try {
            // The result has the form "(Linux; Android <release>; <model> Build/<id>)
            // OPR/<versionName>", where the suffix is empty if the version can't be read.
            String appendedUserAgent = " OPR/" + getVersionName(context);
            return String.format(
                    Locale.US,
                    "(Linux; Android %s; %s Build/%s)%s",
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    Build.ID,
                    appendedUserAgent);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static boolean hasPermission(Context context, String name) {
        try {
            // Any RuntimeException from the permission check is treated as not granted.
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) return null;

        // Percent-escapes are decoded first, so "my%20app.apk" comes back as "my app.apk".
        String decodedUrl = Uri.decode(url);
        if (decodedUrl == null) return null;

        // Remove the query parameters, if any.
        int queryParamStart = decodedUrl.indexOf('?');
        // Because of the greater-than-zero test, a '?' at index 0 is not treated as the start of a
        // query.
        if (queryParamStart > 0) {
            decodedUrl = decodedUrl.substring(0, queryParamStart);
        }

        // Now, pull out everything after the last '/'.
        if (!decodedUrl.endsWith("/")) {
            // Example: "files/app.apk?v=2" is cut to "files/app.apk", lastIndexOf gives 5, and
            // "app.apk" is returned. With no '/' the index becomes 0 and null is returned, as it
            // is for a path ending in '/'.
            int filenameIdx = decodedUrl.lastIndexOf('/') + 1;
            if (filenameIdx > 0) {
                return decodedUrl.substring(filenameIdx);
            }
        }
        return null;
    }

    public static void downloadApk(final String uri, final String filename) {
        Context context = AdSettings.Holder.INSTANCE.context;
        // Without WRITE_EXTERNAL_STORAGE the method returns silently and nothing is queued.
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        try {
            Uri url = Uri.parse(uri);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) return;
            DownloadManager.Request request = new DownloadManager.Request(url);

            // The name comes from the URL's last path segment; the caller's filename is used only
            // when the URL yields no name or an empty one.
            String name = getFileNameFromUrl(uri);
            if (TextUtils.isEmpty(name)) {
                name = filename;
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            request.setTitle("Downloading " + name);
            // enqueue returns the download id, which is stored under "reference" in the shared
            // config file.
            long reference = downloadManager.enqueue(request);
            AdSettings.Holder.INSTANCE.context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putLong("reference", reference).apply();
        } catch (Exception e) {
            // Failures from parsing, building or enqueueing the request are printed and swallowed,
            // so the caller gets no signal.
            e.printStackTrace();
            String message = "download apk failed. " + e.getMessage();
        }
    }

    public static int getVideoDuration(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            // The duration is in milliseconds. When it is unknown, extractMetadata returns null
            // and parseInt throws, so that case also ends as -1.
            int durationMillis = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return durationMillis;
        } catch (Exception ex) {
            return -1;
        } finally {
            // release runs on every path, success included, and its own failures are ignored so
            // they cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap getVideoFrame(String url) {
        if (TextUtils.isEmpty(url)) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            // getFrameAtTime takes microseconds, so this asks for a frame near the one-second
            // mark; it can itself return null.
            return retriever.getFrameAtTime(1000000);
        } catch (Exception ex) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Joins entries in the stored string lists; reportMissingUrls splits on it.
     */
    private static final String MISSING_URL_SEPARATOR = "PlaceHolder";
    /**
     * Joins a URL to its expiry second inside one missing-URL entry.
     */
    private static final String EXPIRE_TIME_SEPARATOR = "ExpireTimestamp";

    public static void addMissingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // The expiry is 30 minutes ahead, in whole seconds. At 1,000,000 ms now it is (1,000,000 +
        // 1,800,000) / 1000 = 2800, so the entry is stored as url + "ExpireTimestamp2800".
        long expiredTime = (currentTime + TimeUnit.MINUTES.toMillis(30)) / 1000;
        url = url + EXPIRE_TIME_SEPARATOR + expiredTime;

        // Read-modify-write of the stored list; a new entry goes after the separator, so entries
        // stay in insertion order.
        String config = getStringConfig(null, "missingUrls");
        if (!TextUtils.isEmpty(config)) {
            config = config + MISSING_URL_SEPARATOR + url;
        } else {
            config = url;
        }
        putGlobalConfigString("missingUrls", config);
    }

    public static void putGlobalConfigString(String key, String value) {
        putStringConfig(AdSettings.Holder.INSTANCE.context, key, value);
    }

    /**
     * Reports the missing urls that have not expired yet and then clears the stored list.
     */
    public static void reportMissingUrls() {
        String config = null;
        try {
            config = getStringConfig(null, "missingUrls");
            if (!TextUtils.isEmpty(config)) {
                // String.split treats its argument as a regex; both separators are plain letters,
                // so they match literally.
                String[] entries = config.split(MISSING_URL_SEPARATOR);
                if (entries.length <= 0) {
                    return;
                }
                AdFetcher fetcher = new AdFetcher();
                for (String entry : entries) {
                    String[] urlTime = entry.split(EXPIRE_TIME_SEPARATOR);
                    // Entries without a timestamp part are skipped. A non-numeric timestamp
                    // throws, which ends the loop in the catch.
                    if (urlTime.length >= 2) {
                        long timestamp = Long.parseLong(urlTime[1]);
                        // Only unexpired entries are reported: with an expiry of 2800, a check at
                        // second 2799 reports the entry and one at 2800 does not.
                        if (currentTimeSeconds() < timestamp) {
                            fetcher.reportEvent(urlTime[0], AdEventType.MISSING);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        } finally {
            // The list is removed whenever it was non-empty, even if reporting failed midway or
            // every entry had expired, so each stored URL is tried at most once.
            if (!TextUtils.isEmpty(config)) {
                getConfigEditor().remove("missingUrls").apply();
            }
        }
    }

    /**
     * Where the file downloaded from url is kept in the cache directory, or null when there is
     * no cache directory or the URL names no file.
     */
    public static String getCachedPath(String url) {
        final File dir = getCacheDirectory();
        final String name = getFileNameFromUrl(url);
        return dir != null && name != null ? new File(dir, name).getPath() : null;
    }

    public static File getCacheDirectory() {
        File appCacheDir = null;
        // The external cache is tried when storage is mounted or built in. getExternalCacheDir can
        // still return null, and then the internal cache below is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            appCacheDir = AdSettings.Holder.INSTANCE.context.getExternalCacheDir();
            if (appCacheDir != null) {
                try {
                    if (!appCacheDir.exists()) {
                        appCacheDir.mkdirs();
                    }
                } catch (Exception ex) {
                    appCacheDir = null;
                }
            }
        }
        // Internal cache fallback; if creating it throws, the whole method returns null.
        if (appCacheDir == null) {
            appCacheDir = AdSettings.Holder.INSTANCE.context.getCacheDir();
            try {
                if (!appCacheDir.exists()) {
                    appCacheDir.mkdirs();
                }
            } catch (Exception ex) {
                return null;
            }
        }
        // All cached files go into an "adxads" subfolder of whichever cache root was chosen.
        File path = new File(appCacheDir, "adxads");
        if (!path.exists()) {
            path.mkdir();
        }
        return path;
    }

    /**
     * Tries a plain delete first, which succeeds for files and empty folders; otherwise it deletes
     * every child depth-first and tries again. Results for children are not checked, so the final
     * delete alone tells whether the folder is gone. A path that lists as null returns false.
     */
    public static boolean deleteRecursively(File f) {
        if (f.delete()) {
            return true;
        }

        File[] children = f.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
        return f.delete();
    }

    public static void saveCreativeTypeRetry(Context context, List<String> urls, String creative, int retry) {
        final SharedPreferences.Editor configEditor = getConfigEditor();
        String record = getStringConfig(context, "NewCreativeTypeRetryData");
        for (String url : urls) {
            // Each URL becomes url + "NewCreativeType" + creative + "NewCreativeType" + retry; for
            // example, URL "a.mp4", creative "video" and retry 3 give
            // "a.mp4NewCreativeTypevideoNewCreativeType3". If a record exists, the new entry is
            // appended to the builder that BuilderUtil.newBuilderStrStr returns for the record and
            // separator.
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("NewCreativeType").append(creative).append("NewCreativeType").append(retry);
            if (!TextUtils.isEmpty(record)) {
                record = BuilderUtil.newBuilderStrStr(record, MISSING_URL_SEPARATOR).append(builder.toString()).toString();
            } else {
                record = builder.toString();
            }
            // The same key is overwritten for each URL with the growing record, so only the final
            // string survives the single apply after the loop; an empty list leaves the stored
            // record unchanged.
            configEditor.putString("NewCreativeTypeRetryData", record);
        }
        configEditor.apply();
    }
}
