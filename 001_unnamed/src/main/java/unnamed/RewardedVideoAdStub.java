package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzath;

/**
 * Server-side binder stub for the rewarded video ad interface. The descriptor string must match
 * the one the calling proxy writes, or the incoming calls will not be routed here.
 */
public abstract class RewardedVideoAdStub extends BinderStubBase implements RewardedVideoAd {
    public RewardedVideoAdStub() {
        super("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
    }

    /**
     * Returns null for a null binder. An in-process object is used directly, and any other binder
     * gets wrapped in a proxy that marshals the calls.
     */
    public static RewardedVideoAd asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
        return queryLocalInterface instanceof RewardedVideoAd ? (RewardedVideoAd) queryLocalInterface : new RewardedVideoAdProxy(iBinder);
    }

    // Dispatches an incoming binder call by its transaction code.
    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Stays null when transaction 3 carries a null binder, so the listener is then cleared
        // rather than left at its old value.
        IInterface iInterface = null;
        // Each case must read its arguments in the order the proxy wrote them. Every handled code
        // writes the no-exception header before any reply value, and unknown codes return false so
        // the base class can deal with them.
        switch (i) {
            case 1:
                // The request parcelable is read and handed to onLoadFailed, so a load call always
                // reports failure in this implementation.
                zzath adRequest = ParcelUtils.readTyped(parcel, zzath.CREATOR);
                // Every case casts this to LightweightRewardedAd, so any other subclass throws
                // ClassCastException on any handled code.
                LightweightRewardedAd lightweightRewardedAd = (LightweightRewardedAd) this;
                lightweightRewardedAd.onLoadFailed(adRequest);
                parcel2.writeNoException();
                return true;
            case 2:
                LightweightRewardedAd lightweightRewardedAd2 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 3:
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder != null) {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
                    // A local listener is used as is, and a remote one is wrapped in a proxy.
                    iInterface = queryLocalInterface instanceof RewardedListener ? queryLocalInterface : new RewardedListenerProxy(readStrongBinder);
                }
                LightweightRewardedAd lightweightRewardedAd3 = (LightweightRewardedAd) this;
                lightweightRewardedAd3.adListener = (RewardedListener) iInterface;
                parcel2.writeNoException();
                return true;
            case 5:
                LightweightRewardedAd lightweightRewardedAd4 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                // Reply for code 5 is always false.
                ParcelUtils.writeBoolean(parcel2, false);
                return true;
            case 6:
                LightweightRewardedAd lightweightRewardedAd5 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 7:
                LightweightRewardedAd lightweightRewardedAd6 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 8:
                LightweightRewardedAd lightweightRewardedAd7 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 9:
                // The binder argument is still read to consume it from the parcel, even though the
                // result is ignored.
                IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd8 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 10:
                IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd9 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 11:
                IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd10 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 12:
                LightweightRewardedAd lightweightRewardedAd11 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                // Reply for code 12 is always a null string.
                parcel2.writeString(null);
                return true;
            case 13:
                parcel.readString();
                LightweightRewardedAd lightweightRewardedAd12 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 14:
                parcel.readStrongBinder();
                LightweightRewardedAd lightweightRewardedAd13 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 15:
                LightweightRewardedAd lightweightRewardedAd14 = (LightweightRewardedAd) this;
                // Reply for code 15 is always an empty Bundle.
                Bundle mediationAdapterClassName = new Bundle();
                parcel2.writeNoException();
                ParcelUtils.writeParcelable(parcel2, mediationAdapterClassName);
                return true;
            case 16:
                // The listener binder is resolved but not stored, so it is read only to keep the
                // parcel position in line.
                IBinder readStrongBinder2 = parcel.readStrongBinder();
                if (readStrongBinder2 != null) {
                    IInterface queryLocalInterface2 = readStrongBinder2.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener");
                    if (queryLocalInterface2 instanceof RemoteCallbackInterface) {
                        RemoteCallbackInterface skuListener = (RemoteCallbackInterface) queryLocalInterface2;
                    } else {
                        new RemoteCallbackProxy(readStrongBinder2);
                    }
                }
                LightweightRewardedAd lightweightRewardedAd15 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 17:
                parcel.readString();
                LightweightRewardedAd lightweightRewardedAd16 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 18:
                IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                LightweightRewardedAd lightweightRewardedAd17 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 19:
                parcel.readString();
                LightweightRewardedAd lightweightRewardedAd18 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            case 34:
                // Only the boolean is consumed, and nothing is returned beyond the no-exception
                // header.
                ParcelUtils.readBoolean(parcel);
                LightweightRewardedAd lightweightRewardedAd19 = (LightweightRewardedAd) this;
                parcel2.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
