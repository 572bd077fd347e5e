/*
 * Obtains an ad-loader builder through a creator that RemoteCreator resolves from the
 * implementation class name given to its constructor. getRemoteCreator turns the creator's binder
 * into an interface. createAdLoaderBuilder calls that creator and turns the returned builder
 * binder into an IAdLoaderBuilder the same way: it uses the in-process object when
 * queryLocalInterface finds one and a binder proxy otherwise. A failure to reach or call the
 * creator ends in null rather than an exception.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

@KeepAnnotation
public final class AdLoaderBuilderCreatorProxy extends RemoteCreator {

    public AdLoaderBuilderCreatorProxy() {
        super("com.google.android.gms.ads.AdLoaderBuilderCreatorImpl");
    }

    @Override
	public final Object getRemoteCreator(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
        // queryLocalInterface returns an object only when the binder lives in this process under
        // that descriptor; otherwise every call goes through the proxy.
        if (iInterfaceQueryLocalInterface instanceof IAdLoaderBuilderCreator) {
            return (IAdLoaderBuilderCreator) iInterfaceQueryLocalInterface;
        }
        return new AdLoaderBuilderCreatorBinderProxy(iBinder);
    }

    public final IAdLoaderBuilder createAdLoaderBuilder(Context context, String str, SettingsParcelable settingsParcelable) {
        try {
            IObjectWrapper wrapper = ObjectWrapper.wrap(context);
            // A local creator is wrapped in a proxy over its own binder so both cases share
            // one call path.
            Object creator = getRemoteCreatorInstance(context);
            AdLoaderBuilderCreatorBinderProxy creatorProxy = creator instanceof AdLoaderBuilderCreatorBinderProxy
                    ? (AdLoaderBuilderCreatorBinderProxy) creator
                    : new AdLoaderBuilderCreatorBinderProxy(((IInterface) creator).asBinder());
            // The fixed int is passed through unchanged as the last argument; a null binder from
            // the creator means no builder was made, so the method returns null.
            IBinder builderBinder = creatorProxy.newAdLoaderBuilder(wrapper, str, settingsParcelable, 15000000);
            if (builderBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = builderBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
            return iInterfaceQueryLocalInterface instanceof IAdLoaderBuilder ? (IAdLoaderBuilder) iInterfaceQueryLocalInterface : new AdLoaderBuilderBinderProxy(builderBinder);
        } catch (RemoteCreator.RemoteCreatorException | RemoteException e) {
            return null;
        }
    }
}
