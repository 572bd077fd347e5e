/*
 * Runnable that forwards one wrapped request to the target's delegate; a RemoteException is logged
 * and swallowed, so the caller never sees the failure.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallRunnable implements Runnable {
    public final RemoteService target;
    public final RemoteCallback request;

    public RemoteCallRunnable(RemoteService target, RemoteCallback request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            target.delegate.dispatch(ProviderUtils.wrap(request));
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }
}
