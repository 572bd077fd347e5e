/*
 * Binds a binder to the click-listener interface under its fixed descriptor string.
 */
package unnamed;

import android.os.IBinder;

public final class AdClickListenerStub extends BinderProxy implements AdClickListenerInterface {
    public AdClickListenerStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdClickListener");
    }
}
