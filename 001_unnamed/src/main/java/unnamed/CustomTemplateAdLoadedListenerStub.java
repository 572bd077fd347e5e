/*
 * Binder stub for a callback that is told a custom template ad has loaded. asInterface gives the
 * local object when the binder lives in this process and otherwise wraps it in a proxy.
 * dispatchTransaction handles only transaction code 1: it turns the incoming ad binder into a
 * local object or proxy, wraps it, and passes it together with the adapter to the mediation
 * listener. Any other code returns false and stays unhandled.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

public abstract class CustomTemplateAdLoadedListenerStub extends BinderStubBase implements CustomTemplateAdLoadedListener
{
    public CustomTemplateAdLoadedListenerStub() {
        super("com.google.android.gms.ads.internal.formats.client.IOnCustomTemplateAdLoadedListener");
    }
    
    /**
     * A null binder gives null; a binder in the same process yields its local implementation, so
     * no IPC is needed.
     */
    public static CustomTemplateAdLoadedListener asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnCustomTemplateAdLoadedListener");
        if (queryLocalInterface instanceof CustomTemplateAdLoadedListener) {
            return (CustomTemplateAdLoadedListener)queryLocalInterface;
        }
        return new CustomTemplateAdLoadedListenerProxy(binder);
    }
    
    @Override
    public final boolean dispatchTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        if (n == 1) {
            final IBinder binder = parcel.readStrongBinder();
            CustomTemplateAdInterface customTemplateAd;
            if (binder == null) {
                customTemplateAd = null;
            }
            else {
                final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                // The ad binder is resolved the same way as in asInterface: a local object if
                // present, otherwise a proxy.
                customTemplateAd = queryLocalInterface instanceof CustomTemplateAdInterface ? (CustomTemplateAdInterface)queryLocalInterface : new CustomTemplateAdProxy(binder);
            }
            // These casts require this stub to be a CustomTemplateAdLoadedListenerImpl holding an
            // AbstractAdViewAdapter listener; otherwise a ClassCastException is thrown.
            final NativeAdTypes.TemplateAdLoadedListener listener = ((CustomTemplateAdLoadedListenerImpl)this).listener;
            final CustomTemplateAdWrapper wrapper = CustomTemplateAdWrapper.wrap(customTemplateAd);
            final AbstractAdViewAdapter.f adapterListener = (AbstractAdViewAdapter.f)listener;
            final NativeAdMediationListener mediationListener = adapterListener.b;
            final AbstractAdViewAdapter adapter = adapterListener.a;
            ((NativeAdMediationListenerImpl)mediationListener).onCustomTemplateAdLoaded(adapter, wrapper);
            // Marks the reply as successful, so the calling proxy reads no exception from it.
            parcel2.writeNoException();
            return true;
        }
        return false;
    }
}
