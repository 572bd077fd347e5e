package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Each report adds one key. When a value cannot be read, a string marker is stored with the flag
 * set to false.
 */
public final class TelephonyInfoCollector extends DeviceInfoCollector {
    private final Context context;
    private final TelephonyManager telephonyManager;

    public TelephonyInfoCollector(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
    }

    private void reportMobileDataState() {
        // isDataEnabled exists from API 26. Older versions report an unknown marker.
        if (DeviceInfoCollector.sdkVersion >= Build.VERSION_CODES.O) {
            TelephonyManager telephonyManager = this.telephonyManager;
            if (telephonyManager != null) {
                // Either permission is enough to read the mobile data state.
                if (hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE") || hasPermission(this.context, "android.permission.MODIFY_PHONE_STATE")) {
                    addValue("mobile_data_enabled", telephonyManager.isDataEnabled(), true);
                    return;
                } else {
                    addValue("mobile_data_enabled", "no_permission", false);
                    return;
                }
            }
            addValue("mobile_data_enabled", "error", false);
            return;
        }
        addValue("mobile_data_enabled", "pinkypieunknownpinkypie", false);
    }

    private void reportNetworkType() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("network_type", telephonyManager.getNetworkType(), true);
        } else {
            addValue("network_type", "error", false);
        }
    }

    private void reportSimOperatorName() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("sim_operator_name", telephonyManager.getSimOperatorName(), true);
        } else {
            addValue("sim_operator_name", "error", false);
        }
    }

    private void reportNetworkOperator() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("network_operator", telephonyManager.getNetworkOperator(), true);
        } else {
            addValue("network_operator", "error", false);
        }
    }

    private void reportNetworkOperatorName() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("network_operator_name", telephonyManager.getNetworkOperatorName(), true);
        } else {
            addValue("network_operator_name", "error", false);
        }
    }

    private void reportPhoneType() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("phone_type", telephonyManager.getPhoneType(), true);
        } else {
            addValue("phone_type", "error", false);
        }
    }

    private void reportSimCountry() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("sim_country", telephonyManager.getSimCountryIso(), true);
        } else {
            addValue("sim_country", "error", false);
        }
    }

    private void reportSimState() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            addValue("sim_state", telephonyManager.getSimState(), true);
        } else {
            addValue("sim_state", "error", false);
        }
    }

    /**
     * All keys are always added, even when the TelephonyManager is null.
     */
    public final void collect() {
        reportMobileDataState();
        reportNetworkType();
        reportSimOperatorName();
        reportNetworkOperator();
        reportNetworkOperatorName();
        reportPhoneType();
        reportSimCountry();
        reportSimState();
    }
}
