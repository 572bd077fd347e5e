package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The ads SDK's binder interface for an ad's listener (IAdListener); the stub on the app's side
 * passes each call on to an AdListener.
 */
public interface AdsListener extends IInterface {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
