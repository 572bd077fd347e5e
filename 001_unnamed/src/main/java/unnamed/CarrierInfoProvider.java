/*
 * Exposes carrier codes from the shared TelephonyManager: the name comes from the network
 * operator, while the value and type come from the SIM operator split at index 3, and those two
 * need a ready SIM.
 */
package unnamed;

import android.telephony.TelephonyManager;

public class CarrierInfoProvider implements KeyProvider {

    @Override
    public String getKeyName() {
        try {
            TelephonyManager tm = AppServices.getTelephonyManager();
            // getNetworkOperator returns the MCC followed by the MNC, so this keeps the country
            // code. Any exception, such as a string shorter than three characters, returns an
            // empty string.
            return tm != null ? tm.getNetworkOperator().substring(0,3) : "";
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public String getKeyValue() {
        try {
            TelephonyManager tm = AppServices.getTelephonyManager();
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY
                    ? tm.getSimOperator().substring(0,3)
                    : "";
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public String getKeyType() {
        try {
            TelephonyManager tm = AppServices.getTelephonyManager();
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY
                    ? tm.getSimOperator().substring(3)
                    : "";
        } catch (Throwable e) {
            return "";
        }
    }
}
