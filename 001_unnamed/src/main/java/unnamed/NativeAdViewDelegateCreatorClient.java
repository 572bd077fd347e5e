/*
 * Obtains a native ad view delegate from the dynamically loaded creator. The RemoteCreator base
 * resolves the creator by class name, and getRemoteCreator turns its binder into either a local
 * implementation or a proxy. createNativeAdViewDelegate wraps the context and two frame layouts as
 * IObjectWrapper objects, asks the creator for a delegate binder and converts that binder the same
 * way. Remote and creator failures both end as null.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.widget.FrameLayout;

@KeepAnnotation
public final class NativeAdViewDelegateCreatorClient extends RemoteCreator {
    public NativeAdViewDelegateCreatorClient() {
        super("com.google.android.gms.ads.NativeAdViewDelegateCreatorImpl");
    }

    @Override
    public final Object getRemoteCreator(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface yields the in-process implementation when the binder lives in this
        // process; otherwise a proxy carries the calls across.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator");
        if (queryLocalInterface instanceof NativeAdViewDelegateCreator) {
            return (NativeAdViewDelegateCreator) queryLocalInterface;
        }
        return new NativeAdViewDelegateCreatorProxy(iBinder);
    }

    public final IRemoteController createNativeAdViewDelegate(Context context, FrameLayout frameLayout, FrameLayout frameLayout2) {
        try {
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(context);
            IObjectWrapper objectWrapper2 = ObjectWrapper.wrap(frameLayout);
            IObjectWrapper objectWrapper3 = ObjectWrapper.wrap(frameLayout2);
            // A local NativeAdViewDelegateCreator is wrapped in a proxy over its own binder.
            Object creator = getRemoteCreatorInstance(context);
            NativeAdViewDelegateCreatorProxy creatorProxy = creator instanceof NativeAdViewDelegateCreatorProxy ? (NativeAdViewDelegateCreatorProxy) creator : new NativeAdViewDelegateCreatorProxy(((IInterface) creator).asBinder());
            IBinder delegateBinder = creatorProxy.newNativeAdViewDelegate(objectWrapper, objectWrapper2, objectWrapper3, 15000000);
            // A null binder from the creator means no delegate was made.
            if (delegateBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = delegateBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
            // Same local-or-proxy choice as in getRemoteCreator, here for the delegate interface.
            if (queryLocalInterface instanceof IRemoteController) {
                return (IRemoteController) queryLocalInterface;
            }
            return new AdViewDelegateProxy(delegateBinder);
        } catch (RemoteException | RemoteCreator.RemoteCreatorException unused) {
            return null;
        }
    }
}
