// Stand-in for the Audience Network SDK's native signal settings: which device collectors run and
// who receives the report.
package com.facebook.ads.redexgen.device;

public interface SignalConfig {
    interface Listener {
        void onSignal(String reason, String uid, String placementId, SignalSource source,
                String reportType, String payload, String extras);
    }

    boolean isEnabled();

    boolean isBatteryEnabled();

    boolean isRunningAppEnabled();

    boolean includeMemory();

    boolean isPowerStateEnabled();

    boolean isDisplayEnabled();

    boolean includeDisplayDetails();

    boolean isPackageEnabled();

    boolean includeActivities();

    boolean includeServices();

    boolean isAppInfoEnabled();

    boolean isKeyguardEnabled();

    boolean isTelephonyEnabled();

    boolean isSecurityEnabled();

    boolean includeBluetoothName();

    boolean isAudioEnabled();

    boolean isNetworkEnabled();

    boolean isEmulatorEnabled();

    boolean isSensorEnabled();

    Listener getListener();
}
