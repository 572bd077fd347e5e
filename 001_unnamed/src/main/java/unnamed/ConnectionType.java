package unnamed;

/**
 * The platform's network types (ConnectivityManager.TYPE_*), in their order from MOBILE, between
 * NONE and UNKNOWN.
 */
public enum ConnectionType {
    NONE,
    MOBILE,
    WIFI,
    MOBILE_MMS,
    MOBILE_SUPL,
    MOBILE_DUN,
    MOBILE_HIPRI,
    WIMAX,
    BLUETOOTH,
    DUMMY,
    ETHERNET,
    UNKNOWN;

    public boolean isMobile() {
        return this == MOBILE || this == MOBILE_MMS || this == MOBILE_SUPL || this == MOBILE_DUN
                || this == MOBILE_HIPRI;
    }

    public boolean isWifi() {
        return this == WIFI;
    }
}
