/*
 * Provides the WebView user agent string and the Chrome version parsed from it, cached in the
 * volatile info field. loadInfo fills the cache on first use. getUserAgent and getChromeVersion
 * return the cached value, load it directly on the main thread, or block a background thread until
 * the main thread has loaded it. computeUserAgent keeps the last string in shared preferences and
 * reuses it while the build fingerprint, app version code and locale are unchanged.
 * refreshUserAgent recomputes on the main thread and posts UserAgentUpdateEvent when an earlier
 * cached string has changed.
 */
package com.opera.android.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.EventBus;
import unnamed.MainThreadUtils;
import unnamed.PackageUtils;
import unnamed.PrefCategory;

public class UserAgent {
    public static volatile UserAgentInfo info;

    /**
     * Takes the digits before the first dot, so 120.0.6099 gives 120. Null, empty or non-numeric
     * text gives -1.
     */
    public static int parseMajorVersion(String str) {
        if (str == null) return -1;
        int dotIndex = str.indexOf('.');
        if (dotIndex != -1) str = str.substring(0, dotIndex);
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static UserAgentInfo getInfo() {
        return loadInfo();
    }

    @SuppressLint("WrongThread")
    public static String getChromeVersion() {
        if (info != null) return info.chromeVersion;
        if (MainThreadUtils.isMainThread()) return loadInfo().chromeVersion;
        String chromeVersion = null;
        try {
            chromeVersion = MainThreadUtils.runOnMainAndWait(new MainThreadUtils.BlockingTask<String>() {
                @Override public String compute() {
                    return getInfo().chromeVersion;
                }
            });
        } catch (InterruptedException ignored) {}
        return chromeVersion;
    }

    /**
     * Captures the digits and dots after Chrome/, so Chrome/120.0.6099.43 gives 120.0.6099.43. It
     * returns null when there is no match, and userAgent must not be null.
     */
    public static String parseChromeVersion(String userAgent) {
        Matcher matcher = Pattern.compile("Chrome/([\\d\\.]+)").matcher(userAgent);
        if (matcher.find()) return matcher.group(1);
        return null;
    }

    /**
     * Computes only while info is null; after that, calls return the same object until
     * refreshUserAgent replaces it.
     */
    public static UserAgentInfo loadInfo() {
        if (info == null) {
            String userAgent = computeUserAgent();
            String chromeVersion = parseChromeVersion(userAgent);
            info = new UserAgentInfo(userAgent, chromeVersion);
        }
        return info;
    }

    @SuppressLint("WrongThread")
    public static String getUserAgent() {
        if (info != null) return info.userAgent;
        if (MainThreadUtils.isMainThread()) return loadInfo().userAgent;
        try {
            return MainThreadUtils.runOnMainAndWait(new MainThreadUtils.BlockingTask<String>() {
                @Override public String compute() {
                    return getInfo().userAgent;
                }
            });
        } catch (InterruptedException e) {
            return getCachedUserAgent();
        }
    }

    /**
     * Reads the last string that computeUserAgent stored; before anything is stored it returns the
     * empty default.
     */
    public static String getCachedUserAgent() {
        return AppServices.getPreferences(PrefCategory.USER_AGENT).getString("ua_pref", "");
    }

    public static String computeUserAgent() {
        MainThreadUtils.initialize();
        Context context = AppServices.appContext;
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.USER_AGENT);
        String oldId = prefs.getString("id_pref", "");
        String oldLocale = prefs.getString("loc_pref", "");
        String locale = Locale.getDefault().toString();
        String id = Build.FINGERPRINT;
        PackageInfo info = PackageUtils.getOwnPackageInfo(context);
        // The cache key joins the build fingerprint with the app version code, so a system or app
        // update forces a fresh lookup.
        if (info != null) id = BuilderUtil.newBuilderStrStr(id, "|").append(PackageUtils.getVersionCode(info)).toString();
        // The stored string is reused only if it exists and both the key and the locale match, so
        // a locale change alone triggers recomputation.
        if (prefs.contains("ua_pref") && oldId.equals(id) && oldLocale.equals(locale)) {
            return getCachedUserAgent();
        }
        String userAgent = null;
        // If getDefaultUserAgent throws NullPointerException, a temporary WebView supplies the
        // string and is then destroyed. Any other RuntimeException leaves the string null, which
        // returns the stored string without updating preferences.
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (NullPointerException e) {
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
            try {
                webView.destroy();
            } catch (Throwable t) {
                // Ignore
            }
        } catch (RuntimeException e) {
        }
        if (userAgent == null) return getCachedUserAgent();
        prefs.edit().putString("id_pref", id).putString("loc_pref", locale).putString(
                "ua_pref", userAgent).apply();
        return userAgent;
    }

    public static void refreshUserAgent() {
        MainThreadUtils.post(()->{
            UserAgentInfo old = info;
            String userAgent = computeUserAgent();
            String chromeVersion = parseChromeVersion(userAgent);
            UserAgentInfo current = new UserAgentInfo(userAgent, chromeVersion);
            info = current;
            // No event is posted on the first computation, since there is no earlier value to
            // compare against.
            if (old != null && !old.userAgent.equals(current.userAgent)) {
                EventBus.post(new UserAgentUpdateEvent(current));
            }
        });
    }

    public static class UserAgentUpdateEvent {
        public final UserAgentInfo info;

        public UserAgentUpdateEvent(UserAgentInfo info) {
            this.info = info;
        }
    }

    public static class UserAgentInfo {
        public final String userAgent;
        public final String chromeVersion;

        public UserAgentInfo(String userAgent, String chromeVersion) {
            this.userAgent = userAgent;
            this.chromeVersion = chromeVersion;
        }
    }
}
