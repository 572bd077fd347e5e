/*
 * Relays rewarded video mediation callbacks over a binder by casting delegate to
 * RewardedVideoAdListenerProxy. Each method first passes the main-thread message to bh.b, then
 * gets a request parcel, writes its arguments and calls transactVoid with a code of its own. Ten
 * callbacks use ten distinct codes. A Parcel is read back in the order it was written, so each
 * code, its argument order and its argument types must stay matched. A RemoteException is logged
 * through ProviderUtils.logError with the #007 message and never reaches the caller.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.internal.ads.zzato;

/**
This class is a proxy for communication with RewardedVideoAdListener interface
*/

@KeepAnnotation
public final class RewardedAdProxy implements RewardedAdCallback {
    /**
     * Every callback casts this to RewardedVideoAdListenerProxy, so the constructor accepts any
     * RewardedVideoAdListener but a different implementation fails with ClassCastException on the first
     * call.
     */
    public final RewardedVideoAdListener delegate;

    public RewardedAdProxy(RewardedVideoAdListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike the adapter callbacks, this sends no adapter wrapper; the parcel holds only the
     * metadata Bundle, under code 12.
     */
    @Override public final void sendExtras(Bundle adMetadata) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) delegate);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeParcelable(parcel, adMetadata);
            rewardedListenerProxy.transactVoid(12, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Each adapter callback wraps the adapter in an ObjectWrapper and writes it as a binder first, so the
     * receiving side can identify which adapter raised the event.
     */
    public final void onAdLoaded(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(6, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    public final void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            // The error code is written after the wrapper, so the int follows the binder in the
            // parcel, and swapping these two writes would shift what is read back.
            parcel.writeInt(errorCode);
            rewardedListenerProxy.transactVoid(9, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Always sends code 7 with a zzato payload, built one of two ways. With a null reward, the
     * payload is a fixed zzato("", 1). Otherwise two extra round trips on reward.a fetch a string
     * (code 1) and an int (code 2) for the payload.
     */
    public final void onRewarded(MediationRewardedVideoAdAdapter adapter, dq0 reward) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            if (reward != null) {
                RewardedVideoAdListener rewardedListener = delegate;
                IObjectWrapper adapterObject = ObjectWrapper.wrap(adapter);
                String rewardType;
                // Each query has its own catch, so a RemoteException here only leaves rewardType
                // null; the outer catch is not reached and the event is still sent.
                if (reward.a != null) {
                    try {
                        // The cast needs reward.a to be a RewardItemProxy, and a
                        // ClassCastException is not a RemoteException, so neither catch stops it.
                        RewardItemProxy rewardItemProxy = (RewardItemProxy) reward.a;
                        // transactForReply returns a reply Parcel, which is recycled right after
                        // its one value is read.
                        Parcel reply = rewardItemProxy.transactForReply(1, rewardItemProxy.newRequestParcel());
                        rewardType = reply.readString();
                        reply.recycle();
                    } catch (RemoteException e) {
                        rewardType = null;
                    }
                } else {
                    rewardType = null;
                }
                // Starts at 0, so a null reward.a and a failed query both send amount 0. Example:
                // a non-null reward whose reward.a is null sends zzato(null, 0), while a null
                // reward sends zzato("", 1).
                int rewardAmount = 0;
                if (reward.a != null) {
                    try {
                        RewardItemProxy rewardItemProxy = (RewardItemProxy) reward.a;
                        Parcel reply = rewardItemProxy.transactForReply(2, rewardItemProxy.newRequestParcel());
                        int amount = reply.readInt();
                        reply.recycle();
                        rewardAmount = amount;
                    } catch (RemoteException e) {
                        // the amount stays 0
                    }
                }
                zzato object = new zzato(rewardType, rewardAmount);
                RewardedVideoAdListenerProxy rewardedVideoAdListenerProxy = (RewardedVideoAdListenerProxy) rewardedListener;
                Parcel parcel = rewardedVideoAdListenerProxy.newRequestParcel();
                ParcelUtils.writeInterface(parcel, adapterObject);
                // Wrapper first, then the payload as a parcelable, the same layout the null-reward
                // path below uses.
                ParcelUtils.writeParcelable(parcel, object);
                rewardedVideoAdListenerProxy.transactVoid(7, parcel);
                // Returning here keeps the fallback below from sending a second code 7 event for
                // the same reward.
                return;
            }
            RewardedVideoAdListener rewardedListenerProxy = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            // With no reward object there is nothing to query, so a fixed empty type and an amount
            // of 1 are sent.
            zzato object = new zzato("", 1);
            RewardedVideoAdListenerProxy rewardedListenerProxy2 = (RewardedVideoAdListenerProxy) rewardedListenerProxy;
            Parcel parcel = rewardedListenerProxy2.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            ParcelUtils.writeParcelable(parcel, object);
            rewardedListenerProxy2.transactVoid(7, parcel);
            return;
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * This method, onAdOpened, onVideoStarted, onAdShown, onVideoCompleted and onAdLeftApplication
     * all send a parcel holding only the wrapper. Their codes (10, 3, 4, 1, 11, 5) are therefore
     * the only thing telling them apart, and two of them sharing a code would be
     * indistinguishable.
     */
    public final void onAdClosed(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(10, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Wrapper-only parcel, told apart by code 3 alone.
     */
    public final void onAdOpened(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(3, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Wrapper-only parcel, told apart by code 4 alone.
     */
    public final void onVideoStarted(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(4, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Wrapper-only parcel under code 1, separate from onAdOpened's code 3.
     */
    public final void onAdShown(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(1, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Wrapper-only parcel, told apart by code 11 alone.
     */
    public final void onVideoCompleted(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(11, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }

    /**
     * Wrapper-only parcel, told apart by code 5 alone.
     */
    public final void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter) {
        bh.b("#008 Must be called on the main UI thread.");
        try {
            RewardedVideoAdListener rewardedAdListener = delegate;
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(adapter);
            RewardedVideoAdListenerProxy rewardedListenerProxy = ((RewardedVideoAdListenerProxy) rewardedAdListener);
            Parcel parcel = rewardedListenerProxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, objectWrapper);
            rewardedListenerProxy.transactVoid(5, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logError("#007 Could not call remote method.", e);
        }
    }
}
