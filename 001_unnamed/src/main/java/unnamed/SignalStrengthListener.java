/*
 * Tracks the cell signal level and the GSM bit error rate from TelephonyManager callbacks. Each is
 * stored as a byte in 0..99, with 99 when a reading is unavailable or out of range.
 * startListening() registers once, guarded by listening, while stopListening() always unregisters.
 * The TelephonyManager is fetched lazily on first use.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalStrengthListener extends PhoneStateListener {
    public byte bitErrorRate = 99;

    public byte signalLevel = 99;

    public LazyTask<TelephonyManager> telephonyManager = new LazyTask() {
        @Override
        public Object compute() {
            return AppServices.getTelephonyManager();
        }
    };

    public boolean listening;

    public void startListening() {
        MainThreadUtils.initialize();
        if (!this.listening) {
            this.listening = true;
            this.telephonyManager.get().listen(this, 256);
        }
    }

    public void stopListening() {
        MainThreadUtils.initialize();
        this.listening = false;
        this.telephonyManager.get().listen(this, 0);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        MainThreadUtils.initialize();
        int strength;
        try {
            // Reads getAsuLevel through reflection and falls back to getGsmSignalStrength() if
            // that call throws. For example, 31 is stored as 31, while -1 or 120 becomes 99.
            strength = (Integer) CoroutineUtils.invokeMethod(signalStrength, "getAsuLevel", null, new Object[0]);
        } catch (Exception exception) {
            strength = signalStrength.getGsmSignalStrength();
        }
        byte b = 99;
        if (strength >= 0 && strength <= 99) {
            b = (byte) strength;
        }
        this.signalLevel = b;

        strength = signalStrength.getGsmBitErrorRate();
        b = 99;
        if (strength >= 0 && strength <= 99) {
            b = (byte) strength;
        }
        this.bitErrorRate = b;
    }
}
