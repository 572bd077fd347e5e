package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub for the callback interface; asInterface picks between the local object and a proxy.
 */
public abstract class InitializationCallbackStub extends BinderStubBase implements InitializationCallbackInterface {
    /**
     * Converts an IBinder to an InitializationCallbackInterface. A local object is
     * returned as is, otherwise it is wrapped in an InitializationCallbackProxy.
     */
	public static InitializationCallbackInterface asInterface (final IBinder iBinder)
	{
		if(iBinder == null) {
			return null;
		} else
		{
			// This descriptor must match the one the remote side registers, or a local object is
			// never found and a proxy is used instead.
			final IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
			if(iInterface instanceof InitializationCallbackInterface) {
				return (InitializationCallbackInterface)iInterface;
			} else
			{
				return new InitializationCallbackProxy(iBinder);
			}
		}
	}

    protected InitializationCallbackStub() {
        // Passes null, so no descriptor is given to the base here.
        super(null);
    }
}
