/*
 * Builds a JSON string once, at construction, that wraps a list of request events with device and
 * app identifiers. It keeps that string together with the context, page source and enabled flag.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.opera.android.browser.obml.Reksio;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBundle {

  public final DualSelectionCallback analyticsContext;
  public final UserInfo pageSource;
  public final String eventsJson;
  public final boolean enabled;

  public RequestBundle(DualSelectionCallback analyticsContext, UserInfo pageSource, String newsDeviceId, boolean enabled, List<PullSpinnerController.RequestEvent> events) {
    this.analyticsContext = analyticsContext;
    this.pageSource = pageSource;
    this.enabled = enabled;

    JSONObject wrappedEvents = new JSONObject();
    try {
      // The device id and android id are added only when non-empty; the app version only when
      // package info is found.
      if (!TextUtils.isEmpty(newsDeviceId)) {
        wrappedEvents.put("news_device_id", newsDeviceId);
      }
      PackageInfo packageInfo = PackageUtils.getOwnPackageInfo(AppServices.appContext);
      if (packageInfo != null) {
        wrappedEvents.put("app_version", packageInfo.versionName);
      }
      wrappedEvents.put("access_type", AppUtils.getNetworkTypeName());

      String androidId = PackageUtils.androidId;
      if (!TextUtils.isEmpty(androidId)) {
        wrappedEvents.put("android_id", androidId);
      }

      wrappedEvents.put("product", "mini");

      // The cookie client value is hashed with SHA-256; a null hash is written as an empty string
      // so the key is still present.
      String opera_id = CoroutineUtils.sha256Of(Reksio.RendererSettings.getCookieClient());
      wrappedEvents.put("opera_id", opera_id != null ? opera_id : "");

      String imeiDeviceId = PlatformClientInfo.getDeviceId2();
      wrappedEvents.put("imei", imeiDeviceId);

      JSONArray eventsJsonArray = new JSONArray();
      // Each event serializes itself into a fresh JSONObject, appended in list order.
      for (PullSpinnerController.RequestEvent event: events) {
        JSONObject eventJsonObject = new JSONObject();
        event.toJson(eventJsonObject);
        eventsJsonArray.put(eventJsonObject);
      }
      wrappedEvents.put("events", eventsJsonArray);

    } catch (JSONException e) {
    }

    eventsJson = wrappedEvents.toString();
  }
}
