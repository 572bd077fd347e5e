/*
 * Obtains an IMobileAdsSettingManager through a RemoteCreator. getRemoteCreator turns the creator
 * binder into a local interface or a proxy. createSettingManager wraps the context, sends it with
 * an int in transaction 1, and turns the returned binder into a local IBrowserService or a
 * MobileAdsSettingsProxy. A RemoteException or RemoteCreatorException gives null instead of an
 * error.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Creator class for IMobileAdsSettingManager.
 */
@AdsInternalApi
public final class MobileAdsSettingsCreator2 extends RemoteCreator {
    public MobileAdsSettingsCreator2() {
        super("com.google.android.gms.ads.MobileAdsSettingManagerCreatorImpl");
    }

    @Override
    public final Object getRemoteCreator(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns the implementation itself when it lives in this process.
        // Otherwise a proxy is wrapped around the binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
        return queryLocalInterface instanceof SettingManagerCreatorInterface ? (SettingManagerCreatorInterface) queryLocalInterface : new SettingManagerCreatorProxy(iBinder);
    }

    public final IBrowserService createSettingManager(Context context) {
        try {
            IObjectWrapper wrappedContext = ObjectWrapper.wrap(context);
            Object localOrProxy = getRemoteCreatorInstance(context);
            // A local implementation is rewrapped as a proxy over its own binder, so the request
            // below always goes through the Parcel-based transact path.
            BinderProxy creator = localOrProxy instanceof SettingManagerCreatorProxy ? (SettingManagerCreatorProxy) localOrProxy : new SettingManagerCreatorProxy(((IInterface) localOrProxy).asBinder());
            Parcel request = creator.newRequestParcel();
            ParcelUtils.writeInterface(request, wrappedContext);
            // Written after the context wrapper as the call's second argument.
            request.writeInt(15000000);
            Parcel reply = creator.transactForReply(1, request);
            IBinder readStrongBinder = reply.readStrongBinder();
            // The binder is taken out before the reply parcel is recycled.
            reply.recycle();
            // A null binder means no manager was returned, so null is returned and no proxy is
            // built.
            if (readStrongBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
            return queryLocalInterface instanceof IBrowserService ? (IBrowserService) queryLocalInterface : new MobileAdsSettingsProxy(readStrongBinder);
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            return null;
        }
    }
}
