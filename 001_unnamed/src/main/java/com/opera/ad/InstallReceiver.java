package com.opera.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdSdkSettings;
import unnamed.AdFetcher;
import unnamed.AdUrlUtils;
import unnamed.BuilderUtil;
import unnamed.ClickUrlTracker;
import unnamed.AdHttpClient;
import unnamed.ProviderUtils;

/**
 * Reports a fresh app install to the ad server, tagged with the stored placement, so an install
 * can be tied back to an ad.
 */
public class InstallReceiver extends BroadcastReceiver {
    public static final String PACKAGE_DATA_SCHEME = "package:";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }

        String dataString = intent.getDataString();
        boolean replaceFlag = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // Updates arrive as PACKAGE_ADDED with EXTRA_REPLACING set; they are skipped so only first
        // installs are reported.
        if (TextUtils.isEmpty(dataString) || replaceFlag) {
            return;
        }

        String pkgName = dataString;
        // The data string normally has the form "package:com.example.app"; stripping the scheme
        // leaves "com.example.app".
        if (dataString.startsWith(PACKAGE_DATA_SCHEME)) {
            pkgName = dataString.substring(PACKAGE_DATA_SCHEME.length());
        }
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        context = context.getApplicationContext();
        String cid = AdUrlUtils.getStringConfig(context, "cxId");
        String pid = AdUrlUtils.getStringConfig(context, "mPlacementId");
        // Without both stored ids there is nothing to attribute the install to, and no key to
        // encrypt with.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(pid)) {
            return;
        }
        // The encryption key is the fixed prefix followed by the stored cid, so each cid yields a
        // different key.
        String secretKey = BuilderUtil.concatStrStr("YOUR_KEY_PREFIX", cid);

        ClickUrlTracker installReporter;
        AdFetcher adFetcher = new AdFetcher();
        installReporter = new ClickUrlTracker(cid, adFetcher);

        String reportInstall = buildInstallReport(context, AdSdkSettings.appKey, AdSdkSettings.appId,
                AdSdkSettings.sdkVersion, pid, 0.0, 0.0, pkgName);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", ProviderUtils.joinPrefix(secretKey, reportInstall));
        } catch (JSONException e) { }

        String url = AdSdkSettings.testMode
                ? "http://ads-test.example/api/v1/sdk_post"
                : System.getProperty(AdFetcher.SERVER_SETTING, "https://ads.example") + "/api/v1/sdk_post";

        AdHttpClient.getInstance().post(url, jsonObject.toString(), installReporter);
    }

    /**
     * The sdk_post body of an install: the app's key, id and SDK version, the placement, the
     * location and the installed package.
     */
    public static String buildInstallReport(Context context, String appKey, String appId, String sdkVersion,
                                            String placementId, double lat, double lon, String packageName) {
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", appKey);
            body.put("appId", appId);
            body.put("sdkVersion", sdkVersion);
            body.put("placementId", placementId);
            body.put("lat", lat);
            body.put("lon", lon);
            body.put("packageName", packageName);
        } catch (JSONException e) {
            ProviderUtils.logError("Failed to build the install report.", e);
        }
        return body.toString();
    }
}
