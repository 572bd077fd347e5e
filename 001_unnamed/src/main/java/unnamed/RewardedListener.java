package unnamed;

import android.os.RemoteException;

/**
 * Listener of a rewarded ad; onEvent gets the error code of a failed load.
 */
public interface RewardedListener {

    void onEvent(int errorCode) throws RemoteException;
}
