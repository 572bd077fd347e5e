package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The mobile signal level as "low", "medium" or "high"; null when it is not known.
 */
public final class SignalStrength {
    private static SignalStrength instance;

    public static SignalStrength getInstance() {
        if (instance == null) {
            instance = new SignalStrength();
        }
        return instance;
    }

    public String getLevel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        TelephonyManager telephony =
                (TelephonyManager) AppServices.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        android.telephony.SignalStrength strength = telephony != null ? telephony.getSignalStrength() : null;
        if (strength == null) {
            return null;
        }
        switch (strength.getLevel()) {
            case 0:
                return null;
            case 1:
                return "low";
            case 2:
                return "medium";
            default:
                return "high";
        }
    }
}
