package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

/**
 * Reaches the ads service's creator of mobile ads settings managers; create answers null when the
 * service cannot be reached or fails.
 */
public final class MobileAdsSettingsRemoteCreator extends RemoteCreator {

    public MobileAdsSettingsRemoteCreator() {
        super("com.google.android.gms.ads.MobileAdsSettingManagerCreatorImpl");
    }

    @Override
    public final Object getRemoteCreator(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new BinderProxy(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
    }

    public final IBrowserService create(Context context) {
        try {
            BinderProxy creator = (BinderProxy) getRemoteCreatorInstance(context);
            Parcel data = creator.newRequestParcel();
            ParcelUtils.writeInterface(data, ObjectWrapper.wrap(context));
            data.writeInt(15000000);
            Parcel reply = creator.transactForReply(1, data);
            IBinder binder = reply.readStrongBinder();
            reply.recycle();
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
            return local instanceof IBrowserService ? (IBrowserService) local : new MobileAdsSettingsProxy(binder);
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            return null;
        }
    }
}
