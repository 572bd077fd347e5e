package com.opera.android;

import android.content.Intent;
import android.os.Bundle;

/**
 * Posted once the main activity has built its UI and drawn its first frame.
 */
public class MainActivityFullyReadyEvent {
    public final Bundle launchData;
    public final Intent intent;
    public final OperaMainActivity activity;

    public MainActivityFullyReadyEvent(Bundle launchData, Intent intent, OperaMainActivity activity) {
        this.launchData = launchData;
        this.intent = intent;
        this.activity = activity;
    }
}
