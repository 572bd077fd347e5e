/*
 * Binder stub base for the INativeCustomTemplateAd interface, with the usual asInterface
 * conversion from an IBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class NativeCustomTemplateAdStub extends BinderStubBase implements RemoteInterface {
    protected NativeCustomTemplateAdStub() {
        super("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
    }

    /**
     * A null binder gives null. A binder whose local interface is a RemoteInterface is returned
     * directly, and any other binder is wrapped in a NativeCustomTemplateAdProxy.
     */
    public static RemoteInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
        if (localInterface instanceof RemoteInterface) {
            return (RemoteInterface) localInterface;
        }

        return new NativeCustomTemplateAdProxy(binder);
    }
}
