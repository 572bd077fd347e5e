/*
 * Binder stub for the native-ad-loaded listener interface. asInterface returns the local
 * implementation when the binder lives in this process and a proxy otherwise. dispatchTransaction
 * handles only code 1: it reads the ad binder, converts it the same way, wraps it in
 * NativeAdWrapper and delivers it to the holder of this object cast to AdOptionsWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class UnifiedNativeAdLoadedStub extends BinderStubBase implements UnifiedNativeAdListener {
    public UnifiedNativeAdLoadedStub() {
        super("com.google.android.gms.ads.internal.formats.client.IOnUnifiedNativeAdLoadedListener");
    }

    public static UnifiedNativeAdListener asInterface(IBinder binder) {
        // A null binder gives a null listener.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnUnifiedNativeAdLoadedListener");
        if (local instanceof UnifiedNativeAdListener) {
            return (UnifiedNativeAdListener)local;
        }
        return new AdLoadedListenerProxy(binder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        RemoteNativeAd ad;
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            if (binder == null) {
                ad = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IUnifiedNativeAd");
                if (local instanceof RemoteNativeAd) {
                    ad = (RemoteNativeAd)local;
                } else {
                    ad = new RemoteNativeAdProxy(binder);
                }
            }
            // The cast requires the concrete object to be an AdOptionsWrapper; any other subclass
            // throws ClassCastException on code 1.
            AdOptionsWrapper wrapper = (AdOptionsWrapper) this;
            wrapper.holder.deliver(new NativeAdWrapper(ad));
            reply.writeNoException();
            return true;
        }
        // Other transaction codes are not handled here and return false.
        return false;
    }
}
