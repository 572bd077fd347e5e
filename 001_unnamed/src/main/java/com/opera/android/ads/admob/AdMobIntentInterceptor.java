package com.opera.android.ads.admob;

import android.content.Intent;
import android.provider.Browser;
import android.webkit.URLUtil;

import com.google.android.gms.ads.AdActivity;
import com.opera.android.OperaMiniApplication;

/**
 * Rewrites intents started from the ad activity so that network URLs are
 * opened as ad URLs by the application.
 */
public class AdMobIntentInterceptor extends AdActivity
{
	@Override
	public void startActivity(Intent intent)
	{
		// Only view intents whose data is an http or https URL are retargeted, so other schemes
		// and actions keep their original action.
		if (Intent.ACTION_VIEW.equals(intent.getAction())
			&& URLUtil.isNetworkUrl(intent.getDataString())) {
			intent.setAction("com.opera.android.action.OPEN_AD_URL");
		}
		// When the application handles the intent, the ad activity closes instead of launching
		// anything.
		if (OperaMiniApplication.handleBrowsableIntent(intent)) {
			finish();
		} else {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				// Tags view intents with this package so a browser can reuse one window for them.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
			}
			super.startActivity(intent);
		}
	}
}
