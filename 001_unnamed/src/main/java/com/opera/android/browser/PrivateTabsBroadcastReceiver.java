/*
 * Receives the close-all broadcast built by createCloseAllIntent, stops the private tabs
 * foreground service, then asks the sorting provider to close all tabs.
 */
package com.opera.android.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.AppServices;

public class PrivateTabsBroadcastReceiver extends BroadcastReceiver {

    private static final String CLOSE_ALL_PRIVATE_TABS = "com.opera.android.ACTION_CLOSE_ALL_PRIVATE_TABS";

    public static Intent createCloseAllIntent(Context context) {
        // An explicit intent aimed at this receiver class.
        Intent intent = new Intent(context, PrivateTabsBroadcastReceiver.class);
        intent.setAction(CLOSE_ALL_PRIVATE_TABS);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored; TextUtils.equals also accepts a null action.
        if (!TextUtils.equals(action, CLOSE_ALL_PRIVATE_TABS)) {
            return;
        }
        PrivateTabsService.stopTabsService(context);
        AppServices.getSortingProvider().closeAllTabs();
    }
}
