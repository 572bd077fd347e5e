/*
 * Receives the binder callback that fires when an app-install native ad has loaded, and hands the
 * ad to the mediation adapter's native listener. asInterface turns a raw IBinder into an
 * AdOptions: it returns the in-process object when the binder has one and a proxy otherwise.
 * dispatchTransaction handles transaction code 1. It reads the ad's binder, resolves it to a local
 * object or proxy in the same way, wraps it, and delivers it through onAdLoaded together with the
 * adapter.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

public abstract class AppInstallAdLoadedListenerStub extends BinderStubBase implements AdOptions {
    public AppInstallAdLoadedListenerStub() {
        super("com.google.android.gms.ads.internal.formats.client.IOnAppInstallAdLoadedListener");
    }

    /**
     * A null binder gives null. A local AdOptions implementation is returned directly, so
     * in-process calls skip parceling.
     */
    public static AdOptions asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnAppInstallAdLoadedListener");
        return queryLocalInterface instanceof AdOptions ? (AdOptions) queryLocalInterface : new AppInstallAdLoadedListenerProxy(iBinder);
    }

    /**
     * Any code other than 1 returns false, which reports the transaction as not handled here.
     */
    @Override // unnamed.BinderStubBase
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i == 1) {
            IBinder strongBinder = parcel.readStrongBinder();
            NativeAppInstallAd nativeAppInstallAd = null;
            // If the parcel holds a null binder, the ad stays null, and that null is still wrapped
            // and delivered.
            if (strongBinder != null) {
                IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAppInstallAd");
                nativeAppInstallAd = queryLocalInterface instanceof NativeAppInstallAd ? (NativeAppInstallAd) queryLocalInterface : new NativeAppInstallAdProxy(strongBinder);
            }
            // Requires this object to be a CallbackWrapper whose callback is an
            // AbstractAdViewAdapter.f; otherwise the casts throw ClassCastException.
            InstallAdFormat.AdCallbackHolder callback = ((CallbackWrapper) this).callback;
            NativeAppInstallAdWrapper appInstallWrapper = new NativeAppInstallAdWrapper(nativeAppInstallAd);

            AbstractAdViewAdapter.f adapterListener = (AbstractAdViewAdapter.f) callback;
            AdCallbackRef nativeListener = adapterListener.b;
            AbstractAdViewAdapter adapter = adapterListener.a;
            AbstractAdViewAdapter.a mappedAd =
                    new AbstractAdViewAdapter.a(appInstallWrapper);
            ((NativeAdLoadListener) nativeListener).onAdLoaded(adapter, mappedAd);

            // Writes the no-exception header so the calling side reads a successful reply.
            parcel2.writeNoException();
            return true;
        }
        return false;
    }
}
