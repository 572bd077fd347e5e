/*
 * Runnable that stops watching a callback for binder death: it removes the callback's binder from
 * the service's death-recipient map and, only if a connection was stored there, unlinks that
 * connection from the binder.
 */
package unnamed;

import android.os.IBinder;

public class BinderDeathUnlinker implements Runnable {
    public final BinderService.ServiceBinder outer;
    public final BinderService.Callbacks recipient;

    public BinderDeathUnlinker(BinderService.ServiceBinder outer, BinderService.Callbacks recipient) {
        this.outer = outer;
        this.recipient = recipient;
    }

    @Override
    public void run() {
        IBinder binder = ((BinderService.CallbacksImpl) recipient).getBinder();
        BinderService.Connection connection = outer.service.deathRecipients.remove(binder);
        if (connection != null) {
            binder.unlinkToDeath(connection, 0);
        }
    }
}
