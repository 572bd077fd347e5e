/*
 * Binder stub that decodes incoming calls by transaction code and answers them.
 * dispatchTransaction casts itself to MobileAdsSettingManagerImpl, so each concrete subclass must
 * be that type. Code 1 calls initialize and code 12 stores the caller's initialization callback.
 * The other known codes read their arguments and reply either with a fixed value or with no
 * result, and unrecognised codes return false.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.Parcel;
import android.os.RemoteException;

import java.util.Collections;
import java.util.List;

public abstract class MobileAdsSettingManagerStub extends BinderStubBase implements IBrowserService {
    public MobileAdsSettingManagerStub() {
        super("com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

    @Override // unnamed.BinderStubBase
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Arguments are read in the order the caller wrote them, so each request parcel is
        // consumed even when its values are discarded.
        switch (code) {
            case 1:
                ((MobileAdsSettingManagerImpl) this).initialize();
                // writeNoException goes first in every reply; any result value follows it.
                reply.writeNoException();
                return true;
            case 2: {
                data.readFloat();
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.readString();
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 4: {
                ParcelUtils.readBoolean(data);
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 5: {
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                data.readString();
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.readString();
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 7: {
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                // Code 7 always answers 1.0.
                reply.writeFloat(1.0f);
                return true;
            }
            case 8: {
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                // Codes 8, 9 and 13 answer false, an empty string and an empty typed list.
                ParcelUtils.writeBoolean(reply, false);
                return true;
            }
            case 9: {
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                reply.writeString("");
                return true;
            }
            case 10: {
                data.readString();
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 11: {
                RemoteCallbackStub.asInterface(data.readStrongBinder());
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                reply.writeNoException();
                return true;
            }
            case 12:
                ((MobileAdsSettingManagerImpl) this).initializationCallback = InitializationCallbackStub.asInterface(data.readStrongBinder());
                reply.writeNoException();
                return true;
            case 13: {
                MobileAdsSettingManagerImpl impl = (MobileAdsSettingManagerImpl) this;
                List list = Collections.EMPTY_LIST;
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            default:
                // false reports that the code was not handled here.
                return false;
        }
    }
}
