/*
 * Builds the JSON body {"session_params": {...}}, which describes the device, locale, app and
 * coarse location for a news session request. buildSessionParams is static and reads only its
 * FeedSource argument plus global services. The constructor just stores two references.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.opera.android.browser.obml.Reksio;
import com.opera.android.loc.Localize;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParamsBuilder {
    public final DualSelectionCallback preferences;
    public final FeedSource deviceInfo;

    public SessionParamsBuilder(DualSelectionCallback feedPreferences, FeedSource deviceInfo) {
        this.preferences = feedPreferences;
        this.deviceInfo = deviceInfo;
    }

    public static JSONObject buildSessionParams(FeedSource settings) {
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // The nested object is attached first, so fields added afterwards still appear in the
            // returned request.
            request.put("session_params", params);
            params.put("product", "mini");
            Location location = AppServices.getLocationManager().getLastLocation();
            // The location block is left out when there is no last known location.
            if (location != null) {
                JSONObject loc = new JSONObject();
                loc.put("longitude", AppUtils.roundDownToTenth(location.getLongitude()));
                loc.put("latitude", AppUtils.roundDownToTenth(location.getLatitude()));
                params.put("location", loc);
            }
            params.put("country", AppServices.getLocationManager().getCountryCode());
            params.put("system_language", DeviceUtils.normalizeLanguage(Localize.getCurrentLocale()));
            params.put("screen_height", DeviceUtils.getScreenHeight());
            params.put("screen_width", DeviceUtils.getScreenWidth());
            params.put("news_device_id", settings.name);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("phone_model", Build.MODEL);
            params.put("os", "Android/" + Build.VERSION.RELEASE);
            PackageInfo packageInfo = PackageUtils.getPackageInfo(AppServices.appContext);
            if (packageInfo != null) {
                params.put("app_version", packageInfo.versionName);
            }
            params.put("app_language", Locale.getDefault().toString());
            // Offset from UTC in milliseconds at the current instant, so it includes any daylight
            // saving shift; for example, UTC+5:30 gives 19800000.
            params.put("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            String cookie = CoroutineUtils.encode(Reksio.RendererSettings.getCookieClient());
            // A null encoded value is sent as an empty string, so the key is always present.
            if (cookie == null) {
                cookie = "";
            }
            params.put("opera_id", cookie);
            StringPair clientSession = DiscoverFeed.getClientSession();
            if (clientSession != null) {
                params.put("discover_id", clientSession.second);
            }
            // Sent only when a non-empty version name is found for that package.
            String pkg = PackageUtils.getVersionName("com.opera.app.news");
            if (!TextUtils.isEmpty(pkg)) {
                params.put("news_app_version", pkg);
            }
        } catch (JSONException ignored) {
        }
        // If a put throws JSONException, the remaining fields are skipped and the partly filled
        // request is returned.
        return request;
    }
}
