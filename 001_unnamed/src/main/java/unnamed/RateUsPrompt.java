/*
 * Decides when to ask the user to rate the app and starts the rating dialog. init loads the rating
 * preferences once, decides whether a prompt is allowed and registers an event handler. Each tab
 * navigation then counts page loads up to 75 and, once enough data has been compressed or saved,
 * opens one dialog. The dialog's callback records the outcome, and all of this state lives in
 * shared static fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.android.ProtectedIntentHandler$SuppressEngagementPrompts;
import com.opera.android.browser.CompressionStats;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.rateus.RateEvent;

import java.util.Set;

public class RateUsPrompt {

    public static SharedPreferences prefs;
    public static Context appContext;
    public static int pageLoadCount = -1;
    public static boolean shouldPrompt;
    public static RateUsManager rateRequest;

    public static boolean isEligibleForRating() {
        return DistributionInfo.isGooglePlay(DistributionInfo.getDistributionChannel(AppServices.appContext));
    }

    public static void loadPageCount() {
        // Reads the stored count only on first use; later calls keep the in-memory value.
        if (pageLoadCount < 0) {
            pageLoadCount =
                    AppServices.getPreferences(PrefCategory.OBML_STATS).getInt("TOTAL_PAGE_LOADS", 0);
        }
    }

    public static void init() {
        // A non-null prefs marks init as done, so repeated calls register no second handler.
        if (prefs != null) {
            return;
        }
        prefs = AppServices.getPreferences(PrefCategory.RATE_APPLICATION);
        shouldPrompt = shouldShowRatePrompt();
        EventBus.register(new RateUsEventHandler());
    }

    public static boolean shouldShowRatePrompt() {
        boolean eligible = isEligibleForRating();
        boolean result = false;
        // Requires a Google Play install, a detected country code other than "us", no recorded
        // crashes and no earlier "rated" flag; prefs must already have been set by init.
        if (eligible && !"us".equals(CountryDetector.getInstance().get().countryCode)) {
            AppUtils.initCrashCounters();
            if (AppUtils.crashCount <= 0 && !prefs.getBoolean("rated", false)) {
                result = true;
            }
        }
        return result;
    }

    public static class RateStartedEvent {
    }

    public static class RateUsEventHandler {
        public RateUsEventHandler() {
        }

        @Subscribe
        public void onEngagementPromptsSuppressed(ProtectedIntentHandler$SuppressEngagementPrompts event) {
            init();
            shouldPrompt = false;
        }

        @Subscribe
        public void onTabNavigated(TabNavigatedEvent event) {
            loadPageCount();
            // Counts and persists page loads only while the count is below 75 and prompting is
            // still allowed, so the count stops at 75.
            if (pageLoadCount < 75 && shouldShowRatePrompt()) {
                AppServices.getPreferences(PrefCategory.OBML_STATS).edit().putInt("TOTAL_PAGE_LOADS", ++pageLoadCount).apply();
            }
            if (shouldPrompt && pageLoadCount >= 75) {
                // Either a total compressed count of at least 10 or at least 10 MiB (10,485,760
                // bytes) saved triggers the prompt.
                if (CompressionStats.getTotalCompressed() >= 10 || CompressionStats.getSavedBytes() >= 10 * 1024 * 1024) {
                    // The flags are set before the dialog opens, so later navigations do not
                    // prompt again unless the callback re-arms shouldPrompt.
                    shouldPrompt = false;
                    BuilderUtil.putBoolPref(prefs, "rated", true);
                    if (rateRequest == null) {
                        long totalCompressed = CompressionStats.getTotalCompressed();
                        long savedBytes = CompressionStats.getSavedBytes();
                        StateValue mode;
                        long value;
                        // Compares the count with the saved bytes in whole MiB; e.g. 20 against 5
                        // MiB picks NONE with value 20, while 3 against 12 MiB picks SINGLE with
                        // the saved bytes.
                        if (totalCompressed > CompressionStats.getSavedBytes() / (1024 * 1024)) {
                            mode = StateValue.NONE;
                            value = totalCompressed;
                        } else {
                            mode = StateValue.SINGLE;
                            value = savedBytes;
                        }
                        rateRequest = new RateUsManager(appContext, mode, value);
                        EventBus.post(new RateStartedEvent());
                        RateUsManager request = rateRequest;
                        request.listener = new RateCallback(mode, totalCompressed, savedBytes);
                        new RateDialog(request.host, request.interval, new RateUsResultHandler(request)).show(request.context);
                    }
                }
            }
        }
    }

    public static class RateCallback implements RateUsManager.Listener {

        public final StateValue rateType;
        public long bytesSaved;
        public long totalBytes;

        public RateCallback(StateValue rateType, long bytesSaved, long totalBytes) {
            this.rateType = rateType;
            this.bytesSaved = bytesSaved;
            this.totalBytes = totalBytes;
        }

        @Override
        public void onResult(RateAction action, Set<RateFeedbackOption> ratings, String comment, boolean sendAnonymousData) {
            if (action != null) {
                EventBus.post(new RateEvent(rateType, action, ratings, comment,
                        bytesSaved, totalBytes, sendAnonymousData));
            }

            if (action == null) {
                // A null action re-arms the prompt, so a later navigation can open the dialog
                // again.
                shouldPrompt = true;
            } else {
                prefs.edit().putInt("last_action", action.code).apply();
            }
            // Clearing the request lets onTabNavigated build a new dialog next time.
            rateRequest = null;
        }
    }
}
