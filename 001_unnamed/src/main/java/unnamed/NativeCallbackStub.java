/*
 * Wraps an IBinder as a NativeCallback proxy, giving BinderProxy a fixed interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class NativeCallbackStub extends BinderProxy implements NativeCallback {
    public NativeCallbackStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.INativeCallback");
    }
}
