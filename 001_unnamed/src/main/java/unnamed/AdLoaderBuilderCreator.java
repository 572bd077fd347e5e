/*
 * Produces an ad loader builder for one context, ad unit id and option set, in one of three ways.
 * The local fallback reports a "native_ad" fallback and returns a stub manager. The client-API
 * path writes the wrapped context, ad unit id, options and an int into a request parcel, sends
 * transaction 3 and turns the returned binder into a builder. The remote path hands the same three
 * inputs to the factory's remoteCreator.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdLoaderBuilderCreator extends BaseCreator {
    public final AdFactory loaderFactory;
    public final Context context;
    public final String adUnitId;
    public final SettingsParcelable adOptions;

    public AdLoaderBuilderCreator(AdFactory loaderFactory, Context context, String adUnitId, SettingsParcelable adOptions) {
        this.loaderFactory = loaderFactory;
        this.context = context;
        this.adUnitId = adUnitId;
        this.adOptions = adOptions;
    }

    @Override
    public final Object createLocalFallback() {
        AdFactory.reportFallback(this.context, "native_ad");
        return new AdManagerStub();
    }

    @Override
    public final Object createWithClientApi(RemoteCall remoteCall) throws RemoteException {
        Context context = this.context;
        IObjectWrapper wrapper = ObjectWrapper.wrap(context);
        String adUnitId = this.adUnitId;
        SettingsParcelable adOptions = this.adOptions;
        // The call must be a RemoteRequest or this cast throws ClassCastException; parcel order
        // below must match what the receiving side reads.
        BinderProxy request = (RemoteRequest)remoteCall;
        Parcel parcel = request.newRequestParcel();
        ParcelUtils.writeInterface(parcel, wrapper);
        parcel.writeString(adUnitId);
        ParcelUtils.writeInterface(parcel, adOptions);
        parcel.writeInt(15000000);
        // The reply's first value is read as the builder's binder, so nothing may be read from it
        // before readStrongBinder.
        Parcel reply = request.transactForReply(3, parcel);
        IBinder reference = reply.readStrongBinder();
        IAdLoaderBuilder builder;
        // A null binder in the reply yields a null builder rather than an exception.
        if (reference == null) {
            builder = null;
        } else {
            // queryLocalInterface returns the object itself when the binder lives in this process;
            // any other result is wrapped in a proxy that forwards calls across the binder.
            IInterface iInterface = reference.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
            if (iInterface instanceof IAdLoaderBuilder) {
                builder = (IAdLoaderBuilder) iInterface;
            } else {
                builder = new AdLoaderBuilderProxy(reference);
            }
        }
        // The reply is recycled only after the binder is read, and the builder keeps just that
        // binder reference.
        reply.recycle();
        return builder;
    }

    @Override
    public final Object createRemote() throws RemoteException {
        return this.loaderFactory.remoteCreator.newAdLoaderBuilder(this.context, this.adUnitId, this.adOptions);
    }
}
