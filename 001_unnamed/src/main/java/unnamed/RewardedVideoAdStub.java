/*
 * Receives binder calls for a rewarded video ad interface and answers them on behalf of
 * LightweightRewardedAd, the type every handled code casts to. asInterface turns a binder into a
 * RewardedVideoAd: the local object when it lives in this process, otherwise a proxy.
 * dispatchTransaction reads each code's arguments from the data parcel in the order the caller
 * wrote them. It writes the no-exception header before any result value. Code 1 passes its request
 * to onLoadFailed, code 3 stores a listener, and codes 5, 12 and 15 reply with fixed values.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzath;

public abstract class RewardedVideoAdStub extends BinderStubBase implements RewardedVideoAd {
    public RewardedVideoAdStub() {
        // This descriptor must match the one asInterface looks up, or queryLocalInterface finds no
        // local object.
        super("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
    }

    public static RewardedVideoAd asInterface(IBinder binder) {
        if (binder == null) {
            // A null binder gives a null interface instead of a proxy.
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
        // A local object is used directly. Otherwise calls are marshalled over the binder through
        // a proxy.
        return local instanceof RewardedVideoAd ? (RewardedVideoAd) local : new RewardedVideoAdProxy(binder);
    }

    // Dispatches an incoming binder call by its transaction code.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Stays null when code 3 receives a null binder, so adListener is cleared.
        IInterface listener = null;
        switch (code) {
            case 1:
                // Reads the typed request from the parcel and passes it to onLoadFailed.
                zzath adRequest = ParcelUtils.readTyped(data, zzath.CREATOR);
                // Each handled code casts this to LightweightRewardedAd, so a subclass of any
                // other type throws ClassCastException here.
                LightweightRewardedAd lightweightRewardedAd = (LightweightRewardedAd) this;
                lightweightRewardedAd.onLoadFailed(adRequest);
                reply.writeNoException();
                return true;
            case 2:
                LightweightRewardedAd lightweightRewardedAd2 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 3:
                IBinder listenerBinder = data.readStrongBinder();
                if (listenerBinder != null) {
                    IInterface local = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
                    // A listener in the same process is used as is; otherwise it is wrapped in a
                    // proxy.
                    listener = local instanceof RewardedListener ? local : new RewardedListenerProxy(listenerBinder);
                }
                LightweightRewardedAd lightweightRewardedAd3 = (LightweightRewardedAd) this;
                lightweightRewardedAd3.adListener = (RewardedListener) listener;
                reply.writeNoException();
                return true;
            case 5:
                LightweightRewardedAd lightweightRewardedAd4 = (LightweightRewardedAd) this;
                reply.writeNoException();
                // The caller reads the header and then this boolean, here always false.
                ParcelUtils.writeBoolean(reply, false);
                return true;
            case 6:
                LightweightRewardedAd lightweightRewardedAd5 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 7:
                LightweightRewardedAd lightweightRewardedAd6 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 8:
                LightweightRewardedAd lightweightRewardedAd7 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 9:
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd8 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 10:
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd9 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 11:
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd10 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 12:
                LightweightRewardedAd lightweightRewardedAd11 = (LightweightRewardedAd) this;
                reply.writeNoException();
                // Replies with a null string after the header.
                reply.writeString(null);
                return true;
            case 13:
                data.readString();
                LightweightRewardedAd lightweightRewardedAd12 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 14:
                data.readStrongBinder();
                LightweightRewardedAd lightweightRewardedAd13 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 15:
                LightweightRewardedAd lightweightRewardedAd14 = (LightweightRewardedAd) this;
                // Replies with an empty Bundle after the header.
                Bundle mediationAdapterClassName = new Bundle();
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, mediationAdapterClassName);
                return true;
            case 16:
                IBinder skuListenerBinder = data.readStrongBinder();
                if (skuListenerBinder != null) {
                    IInterface local = skuListenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener");
                    // Resolved the same way as the code 3 listener: a local object or a proxy.
                    if (local instanceof RemoteCallbackInterface) {
                        RemoteCallbackInterface skuListener = (RemoteCallbackInterface) local;
                    } else {
                        new RemoteCallbackProxy(skuListenerBinder);
                    }
                }
                LightweightRewardedAd lightweightRewardedAd15 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 17:
                data.readString();
                LightweightRewardedAd lightweightRewardedAd16 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 18:
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd17 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 19:
                data.readString();
                LightweightRewardedAd lightweightRewardedAd18 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            case 34:
                ParcelUtils.readBoolean(data);
                LightweightRewardedAd lightweightRewardedAd19 = (LightweightRewardedAd) this;
                reply.writeNoException();
                return true;
            default:
                // An unknown code returns false, so the call counts as not handled here.
                return false;
        }
    }
}
