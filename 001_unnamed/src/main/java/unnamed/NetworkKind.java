package unnamed;

import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, with the generation of a cellular one.
 */
public enum NetworkKind {
    UNKNOWN,
    WIFI,
    ETHERNET,
    CELLULAR_2G,
    CELLULAR_3G,
    CELLULAR_4G,
    CELLULAR_5G;

    /**
     * From a TelephonyManager.NETWORK_TYPE_* value.
     */
    public static NetworkKind fromSubtype(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return CELLULAR_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return CELLULAR_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return CELLULAR_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return CELLULAR_5G;
            default:
                return UNKNOWN;
        }
    }

    public static NetworkKind forCode(int networkType) {
        return fromSubtype(networkType);
    }
}
