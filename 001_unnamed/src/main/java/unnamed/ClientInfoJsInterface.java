package unnamed;

import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.opera.android.browser.webview.SecureJsInterface;
import com.opera.android.browser.webview.WebviewBrowserView;

import org.json.JSONException;

public class ClientInfoJsInterface extends SecureJsInterface {
  public final WebviewBrowserView webview;

  public ClientInfoJsInterface(WebviewBrowserView webview) {
    this.webview = webview;
  }

  /**
   * WebView calls this from JavaScript off the main thread. The work runs on the main thread and
   * this call blocks until it ends. It returns null when there is no current tab, the URL is not
   * allowed, or the wait is interrupted.
   */
  @JavascriptInterface
  public String getClientInfo() {
    final BrowserTab tab = webview.host.getTab();
    if (tab != null) {
      try {
        return MainThreadUtils.runOnMainAndWait(new MainThreadUtils.BlockingTask<String>() {
          @Override
          public String compute() {
            // The URL is read inside the main-thread task, so the check uses the tab's URL at the
            // moment the info is built.
            return isAllowedUrl(tab.getUrl()) ? buildClientInfo() : null;
          }
        });
      } catch (InterruptedException ie) {
        Log.e("OperaClientInfoJsApi", "InterruptedException in getClientInfo()", ie);
      }
    }
    return null;
  }

  /**
   * Only https URLs qualify, and only when their host is non-null and accepted by the navigation
   * store. Any other scheme gives false.
   */
  public final boolean isAllowedUrl(String url) {
    if (URLUtil.isHttpsUrl(url)) {
      String domain = DeviceUtils.getHost2(url);
      return domain != null && AppServices.getNavigationStore().isAllowedHost(domain);
    } else {
      return false;
    }
  }

  /**
   * Builds the client info as a JSON string. A JSONException on one field is logged and that field
   * is skipped; the rest are still added.
   */
  public final String buildClientInfo() {
    ClientInfoBuilder builder = new ClientInfoBuilder();

    // When the feature is off, the key is still sent, with an empty string as its value.
    String advertisingId = BuilderUtil.isFeatureEnabled()
        ? AdvertisingIdHelper2.getAdvertisingId()
        : "";
    builder.appendInfo("gaid", advertisingId);

    builder.appendInfo("mcc", PackageUtils.getMobileCountryCode());
    builder.appendInfo("mnc", PackageUtils.getMobileNetworkCode());

    AdsLocationHelper.AdsLocation adsLocation = null;
    int conversionPolice = ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getSettings()).retryCount;
    Location location = AppServices.getLocationManager().getLastLocation();
    if (location != null) {
      boolean adsEnabled = BuilderUtil.isFeatureEnabled();
      boolean locationEnabled =
          Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
          LeanplumManager.getSettingsManager().isAdsLocationSharing();
      boolean locationAllowedToSend =
          ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getSettings()).isSecure();

      // Coordinates are added only when all three conditions hold and a last location exists.
      // Otherwise longitude and latitude are absent.
      if (adsEnabled && locationEnabled && locationAllowedToSend) {
        adsLocation = new AdsLocationHelper.AdsLocation(location, conversionPolice);
      }
    }
    if (adsLocation != null) {
      try {
        builder.info.put("longitude", adsLocation.longitude);
        builder.info.put("latitude", adsLocation.latitude);
      } catch (JSONException e) {
        Log.e("ClientInfoBuilder", "JSONException when getAdsLocation()", e);
      }
    }

    builder.appendInfo("country", AdvertisingIdHelper2.getLanguage());
    builder.appendInfo("hashedOperaId", AdRequestManager.getDeviceHash());
    builder.appendInfo("packageName", AppServices.appContext.getPackageName());
    String versionName = "47.0.2254.146543";
    builder.appendInfo("versionName", versionName);
    builder.appendInfo("deviceVendor", Build.MANUFACTURER);
    builder.appendInfo("deviceModel", Build.MODEL);
    builder.appendInfo("deviceType", "PHONE");
    builder.appendInfo("connectionType", AppServices.getStorageMonitor().getState().getDescription());

    boolean userConsent = LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled();
    try {
      builder.info.put("userConsent", userConsent);
    } catch (JSONException e) {
      Log.e("ClientInfoBuilder", "JSONException when appendInfo()", e);
    }

    return builder.info.toString();
  }
}
