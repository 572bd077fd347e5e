/*
 * Runnable that reports an ad load failure, with the value 1, to the listener of the host's parent
 * when one is set.
 */
package unnamed;

import android.os.RemoteException;

public final class ServiceNotifyTask implements Runnable {

    public final AdsResultImpl host;

    public ServiceNotifyTask(final AdsResultImpl host) {
        this.host = host;
    }

    @Override
    public final void run() {
        AdsListener listener = host.parent.listener;
        if (listener != null) {
            // A RemoteException from the listener is swallowed, so the task ends quietly.
            try {
                listener.onAdFailedToLoad(1);
            }
            catch (RemoteException e) {}
        }
    }
}
