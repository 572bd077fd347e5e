package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote ad entry; StringParcelReader reads its text by transaction 1.
 */
public final class RemoteAdEntryProxy extends BaseProxy implements RemoteAdEntry {
    public RemoteAdEntryProxy(IBinder binder) {
        super(binder, RemoteAdEntryStub.DESCRIPTOR);
    }
}
