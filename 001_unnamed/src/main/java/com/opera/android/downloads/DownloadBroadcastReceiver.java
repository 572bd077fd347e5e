/*
 * Triggers DownloadManager.updateBoot when it receives an intent whose action is listed in
 * startActions. setEnabled lets the app switch this receiver on or off at runtime through the
 * package manager.
 */
package com.opera.android.downloads;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppServices;

public class DownloadBroadcastReceiver extends BroadcastReceiver
{
    /**
     * The set holds a single action, and intents with any other action are ignored.
     */
    public static final Set<String> startActions = new HashSet<>(
            Arrays.asList("com.opera.android.action.APP_START"));

    public static void setEnabled(boolean enabled)
    {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        Context context = AppServices.appContext;
        ComponentName receiver = new ComponentName(context, DownloadBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent is dropped before getAction is called on it.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (startActions.contains(action)) {
            DownloadManager.updateBoot();
        }
    }
}
