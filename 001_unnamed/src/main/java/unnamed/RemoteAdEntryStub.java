package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteAdEntryStub {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.client.IMuteThisAdReason";

    private RemoteAdEntryStub() {
    }

    /**
     * A null binder gives null; a binder in this process gives its local object, any other is
     * wrapped in a proxy.
     */
    public static RemoteAdEntry asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof RemoteAdEntry ? (RemoteAdEntry) local : new RemoteAdEntryProxy(binder);
    }
}
