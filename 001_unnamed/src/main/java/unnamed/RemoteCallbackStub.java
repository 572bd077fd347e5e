package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub of the ads adapter creator; asInterface picks between the local object and a proxy.
 */
public abstract class RemoteCallbackStub extends BinderStubBase implements SettingsParcelable {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator";

    public RemoteCallbackStub() {
        super(DESCRIPTOR);
    }

    public static SettingsParcelable asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SettingsParcelable) {
            return (SettingsParcelable) local;
        }
        return new Proxy(binder);
    }

    /** Client side of a remote adapter creator. */
    public static final class Proxy extends BinderProxy implements SettingsParcelable {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
