/*
 * Keeps Leanplum user attributes in line with device state. The constructor optionally clears the
 * stored attribute preferences, listens for country changes and notification-setting events, and
 * starts a background task that gathers every attribute. On the main thread that task compares the
 * values with those stored under the "lpAttr." prefix, sends only the ones that changed, tracks
 * install and upgrade events, and saves the new values. Later country and notification changes
 * each send a single attribute, and only when saveIfChanged finds its stored value different.
 * Attributes sent before the sink has started are buffered in its pending map.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationManagerCompat;

import com.leanplum.Leanplum;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeanplumAttributes implements Warmup.ChangeListener {

    private static final String PREF_PREFIX = "lpAttr.";

    /**
     * Gathers attributes off the main thread in doInBackground, then diffs, reports and saves them
     * in onPostExecute. The listeners also reuse it to send single attributes.
     */
    public static class AttributesUploadTask extends AsyncTask<Void, Void, Map<String, String>> {

        /**
         * Holds the application context, so keeping this task around does not keep an activity
         * alive.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;

        public final PreferenceStore store;

        public final SettingsManager settings;
        public final AttributeSink attributeSink;

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute. Volatile makes
         * the write visible across the two threads.
         */
        public volatile int appVersion;

        AttributesUploadTask(Context context, PreferenceStore store,
                             AttributeSink attributeSink) {

            appContext = context.getApplicationContext();
            this.store = store;
            this.attributeSink = attributeSink;
            settings = LeanplumManager.getSettingsManager();
        }

        /**
         * Attribute values use the literal strings yes and no, and onPostExecute checks for "yes"
         * exactly.
         */
        public static String yesNo(boolean value) {
            return value ? "yes" : "no";
        }

        public final String notificationsEnabled() {
            NotificationManagerCompat helper = NotificationManagerCompat.from(appContext);
            // Gives yes only when the system allows notifications for the app and the app's own
            // notification setting is also on.
            return yesNo(helper.areNotificationsEnabled() && settings.isOperaNotificationsEnabled());
        }

        public final void sendAttributes(Map<String, Object> attributes) {
            // Before the sink has started, attributes are merged into its pending map, so a later
            // value for the same key replaces an earlier one. Once the sink has started, they go
            // straight to Leanplum.
            if (!attributeSink.started) {

                attributeSink.pendingAttributes.putAll(attributes);
            } else {
                Leanplum.setUserAttributes(attributes);
            }
        }

        @Override
        public Map<String, String> doInBackground(Void... params) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Branding", DistributionInfo.getDistributionBrand(appContext));
            attributes.put("Legacy user", "no");
            attributes.put("Ofa", yesNo(PackageUtils.hasOperaBrowser()));
            attributes.put("News", yesNo(PackageUtils.hasOperaNews() || PackageUtils.isOperaNewsInstalled()));
            attributes.put("Notifications enabled", notificationsEnabled());
            Uri uri = new Uri.Builder().scheme("fb").authority("page").build();
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            PackageManager packageManager = appContext.getPackageManager();
            boolean facebookSupported = true;
            try {
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                // Counts as supported only when at least one activity resolves and the first match
                // belongs to com.facebook.katana. No match, a null activityInfo or any other
                // package gives no.
                if (list != null && list.size() != 0) {
                    ActivityInfo activityInfo = list.get(0).activityInfo;
                    if (activityInfo == null || !"com.facebook.katana".equals(activityInfo.packageName)) {
                        facebookSupported = false;
                    }
                } else {
                    facebookSupported = false;
                }
            } catch (NullPointerException e) {
                facebookSupported = false;
            }
            attributes.put("Facebook deeplink supported", yesNo(facebookSupported));
            // Kept in a field instead of the map, because onPostExecute compares it with the saved
            // version rather than sending it as an attribute.
            appVersion = PackageUtils.getVersionCode(PackageUtils.getPackageInfo(appContext));
            return attributes;
        }

        @Override
        public void onPostExecute(Map<String, String> attributes) {
            SharedPreferences prefs = store.prefs.get();
            Map<String, String> diff = new HashMap<>();
            Set<String> updatedExistingKeys = new HashSet<>();
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                // A missing key reads as null, which never equals a non-null value, so an
                // attribute seen for the first time always lands in diff.
                String existingValue = prefs.getString(prefixKey(entry.getKey()), null);
                if (!entry.getValue().equals(existingValue)) {
                    diff.put(entry.getKey(), entry.getValue());
                    // Only keys that already held a different stored value count as updated.
                    // First-time values are sent but never count as installs.
                    if (existingValue != null) updatedExistingKeys.add(entry.getKey());
                }
            }
            // "Installed Ofa" is tracked only when a stored value changed to yes, for example
            // stored "no" and now "yes". A first run that already finds yes sends the attribute
            // without the event.
            if ("yes".equals(diff.get("Ofa")) && updatedExistingKeys.contains("Ofa")) {
                attributeSink.track("Installed Ofa");
            }
            if ("yes".equals(diff.get("News")) && updatedExistingKeys.contains("News")) {
                attributeSink.track("Installed News");
            }

            // Nothing is sent when no attribute changed. The map is copied to the Object-valued
            // type that sendAttributes takes.
            if (!diff.isEmpty()) sendAttributes(new HashMap<String, Object>(diff));
            SharedPreferences.Editor editor = prefs.edit();
            int installedVersion = prefs.getInt("lp.app.version", -1);
            // Any previously stored version above zero that differs from the current one counts as
            // an upgrade. The current version is stored whenever it differs from the stored one.
            if (installedVersion != appVersion) {
                // For example, stored 41 and current 42 tracks Upgrade and saves 42. A first
                // install reads the default -1 and only saves the version.
                if (installedVersion > 0) attributeSink.track("Upgrade");
                editor.putInt("lp.app.version", appVersion);
            }
            for (Map.Entry<String, String> entry : diff.entrySet()) {
                editor.putString(prefixKey(entry.getKey()), entry.getValue());
            }
            // All changed values and the version go out in one editor and are written with apply,
            // after the attributes have been sent.
            editor.apply();
        }
    }

    /**
     * Wraps the lazily obtained attribute preferences.
     */
    public static class PreferenceStore {

        public final LazyTask<SharedPreferences> prefs;

        public PreferenceStore(LazyTask<SharedPreferences> prefs) {
            this.prefs = prefs;
        }

        /**
         * Writes the value and returns true only when it differs from the stored one. Callers use
         * the result to decide whether to send. The value must be non-null.
         */
        public boolean saveIfChanged(String attribute, String value) {
            String key = prefixKey(attribute);
            String embeddedString = prefs.get().getString(key, null);
            if (!value.equals(embeddedString)) {
                prefs.get().edit().putString(key, value).apply();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Listens on the event bus for setting changes. Only the opera_notifications key triggers a
     * recheck.
     */
    public static class SettingChangeListener {

        public final AttributesUploadTask uploadTask;

        SettingChangeListener(AttributesUploadTask uploadTask) {
            this.uploadTask = uploadTask;
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            if ("opera_notifications".equals(event.key)) {
                AttributesUploadTask task = uploadTask;
                String value = task.notificationsEnabled();
                // Recomputes the combined notification state and sends it alone, only when the
                // stored value changed.
                if (task.store.saveIfChanged("Notifications enabled", value)) {
                    task.sendAttributes(
                            Collections.<String, Object>singletonMap("Notifications enabled", value));
                }
            }
        }
    }

    public final CountryDetector countryDetector;
    public final AttributesUploadTask uploadTask;

    /**
     * When reset is true, every stored attribute and the saved version are cleared first. Every
     * attribute then counts as new, and this run fires no install or Upgrade event.
     */
    public LeanplumAttributes(Context context, boolean reset) {
        LazyTask<SharedPreferences> prefs =
                AppServices.providePreferences(PrefCategory.LEANPLUM_USER_ATTRIBUTES);
        if (reset) {
            prefs.get().edit().clear().apply();
        }
        uploadTask = new AttributesUploadTask(
                context, new PreferenceStore(prefs),
                LeanplumManager.getLeanplumInstance());
        countryDetector = CountryDetector.getInstance();
        countryDetector.addListener(this);
        EventBus.register(new SettingChangeListener(uploadTask));
        TaskRunner.execute(uploadTask, new Void[0]);
    }

    @Override
    public void onChanged(boolean suspended) {
        boolean countryAvailable = !(countryDetector.getCountryInfo().countryCode == null);
        if (countryAvailable) {
            AttributesUploadTask task = uploadTask;
            String countryCode = countryDetector.getCountryInfo().countryCode;
            if (task.store.saveIfChanged("Home country", countryCode)) {
                task.sendAttributes(
                        Collections.<String, Object>singletonMap("Home country", countryCode));
            }
        }
    }

    /**
     * Joins PREF_PREFIX and the key through BuilderUtil.concatStrStr. The app version is stored
     * separately under the unprefixed "lp.app.version".
     */
    public static String prefixKey(String key) {
        return BuilderUtil.concatStrStr(PREF_PREFIX, key);
    }
}
