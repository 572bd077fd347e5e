/*
 * Decides whether a hint may show, keeping a count in preferences for each browser engine. isReady
 * checks that hints are allowed, skips a repeat of the last host and engine, and accepts only the
 * counts 1, 2 and 4. show hands the active engine's count and 1 to putSumInt, and clear forgets
 * the last page and both counts.
 */
package unnamed;

import android.content.SharedPreferences;

import com.opera.android.browser.Browser;
import com.opera.android.hints.HintManager;
import com.opera.android.settings.SettingsManager;

public class HintCounter implements HintManager.HintCondition {

    /**
     * Must stay ascending, because isReady treats the last element as the cap.
     */
    public static final int[] ALLOWED_COUNTS = new int[]{1, 2, 4};

    public String lastUrl;

    public Browser.Engine lastBrowserType;

    public final SettingsManager settings;
    public final ReaderModeBadgeController browserHost;

    public HintCounter(ReaderModeBadgeController browserHost, SettingsManager settings) {
        this.browserHost = browserHost;
        this.settings = settings;
    }

    public static SharedPreferences preferences() {
        return AppServices.getPreferences(PrefCategory.MEDIA_DOWNLOADS);
    }

    @Override
    public void show(){
        Browser.ViewType type = browserHost.getActiveType();
        if (type == null){
            return ;
        }

        String key;
        if (type.engine == Browser.Engine.OBML) {
            key = "obml-request-count";
        } else {
            key = "wv-request-count";
        }

        SharedPreferences preferences = preferences();
        int currentRequestCount = preferences.getInt(key, 0);
        BuilderUtil.putSumInt(currentRequestCount, 1, preferences.edit(), key);
    }

    @Override
    public boolean isReady() {
        if (!AppUtils.areHintsAllowed()) {
            return false;
        }

        BrowserTab tab = browserHost.getActiveTab();
        // With no active tab, getHost2 is given an empty string.
        String url = DeviceUtils.getHost2(tab != null ? tab.getUrl() : "");

        Browser.ViewType type = browserHost.getActiveType();
        if (url == null || type == null) {
            return false;
        }

        // Same page and engine as the last check: don't notify again
        if (url.equals(lastUrl) && type.engine == lastBrowserType) {
            return false;
        }

        lastUrl = url;
        lastBrowserType = type.engine;

        String key;
        if (type.engine == Browser.Engine.OBML) {
            key = "obml-request-count";
        } else {
            key = "wv-request-count";
        }

        SharedPreferences preferences = preferences();
        // Example: a stored 2 gives count 3, which is not allowed, so 3 is stored and false is
        // returned; the next new page gives 4, which is allowed. Once the stored value reaches 4,
        // count 5 exceeds the cap and isReady stays false until clear.
        int count = preferences.getInt(key, 0) + 1;
        if (count > ALLOWED_COUNTS[ALLOWED_COUNTS.length - 1]) {
            return false;
        }

        boolean isCountValid = false;
        for (int allowedCount : ALLOWED_COUNTS) {
            if (allowedCount == count) {
                isCountValid = true;
                break;
            }
        }

        // Allowed counts are not written here, so the stored value is left for show to advance.
        if (!isCountValid) {
            BuilderUtil.putIntPref(preferences, key, count);
        }

        return isCountValid;
    }

    @Override
    public void clear() {
        lastUrl = null;
        lastBrowserType = null;
        preferences().edit()
                .remove("obml-request-count")
                .remove("wv-request-count")
                .apply();
    }
}
