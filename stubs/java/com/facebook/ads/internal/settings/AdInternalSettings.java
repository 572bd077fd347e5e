// Stand-in for the Audience Network SDK's com.facebook.ads.internal.settings.AdInternalSettings:
// the process-wide settings bundle, test-mode flags and the list of test device hashes.
package com.facebook.ads.internal.settings;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

public final class AdInternalSettings {
    public static final Bundle sSettingsBundle = new Bundle();
    private static final Collection<String> testDevices = new ArrayList<>();
    private static boolean debugBuild;
    private static boolean explicitTestMode;

    private AdInternalSettings() {
    }

    public static boolean isDebugBuild() {
        return debugBuild;
    }

    public static boolean isExplicitTestMode() {
        return explicitTestMode;
    }

    public static Collection<String> getTestDevicesList() {
        return testDevices;
    }
}
