/*
 * Starts the Facebook bar through the smart compression service when the app-start action arrives
 * and the bar is enabled; other actions and null intents are ignored.
 */
package com.opera.android.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppServices;
import unnamed.NewsFeedUtils;

public class FbBarReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("com.opera.android.action.APP_START".equals(action)) {
			if (NewsFeedUtils.isFacebookBarEnabled()) {
				AppServices.getSmartCompression().startBar();
			}
		}
	}
}
