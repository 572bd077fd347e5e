/*
 * Triggers OSPUploader.upload when the app's package is replaced or the device is connected to
 * power; null intents and other actions are ignored.
 */
package com.opera.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.OSPUploader;

public class OSPPingReceiver extends BroadcastReceiver {

  public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
          Intent.ACTION_MY_PACKAGE_REPLACED,

          Intent.ACTION_POWER_CONNECTED
  ));

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    final String action = intent.getAction();
    // An intent with no action yields null, which the set does not contain.
    if (ACTIONS.contains(action)) {
      OSPUploader.upload();
    }
  }

}
