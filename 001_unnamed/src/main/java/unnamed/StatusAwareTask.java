/*
 * Runs doExecute against a client and hands each failure to completer.a.b as an exception instead
 * of letting it propagate. A Status becomes an ApiException, and a RuntimeException is passed on
 * unchanged.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class StatusAwareTask<T> extends uc0 {
    public final TaskCompletionSource<T> completer;

    public abstract void doExecute(ma0.a<?> aVar) throws RemoteException;

    public StatusAwareTask(int type, TaskCompletionSource<T> taskCompletionSource) {
        super(type);
        this.completer = taskCompletionSource;
    }

    @Override
    public void a(Status status) {
        this.completer.a.b(new ApiException(status));
    }

    @Override
    public void a(RuntimeException runtimeException) {
        this.completer.a.b(runtimeException);
    }

    @Override
    public final void a(ma0.a<?> client) throws DeadObjectException {
        try {
            doExecute(client);
        } catch (DeadObjectException e) {
            this.completer.a.b(new ApiException(xb0.a(e)));
            throw e;
        } catch (RemoteException e) {
            this.completer.a.b(new ApiException(xb0.a(e)));
        } catch (RuntimeException e2) {
            this.completer.a.b(e2);
        }


    }
}
