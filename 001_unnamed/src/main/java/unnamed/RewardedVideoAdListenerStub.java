/*
 * Binder stub that receives calls for the rewarded video ad listener interface and turns each
 * transaction code into a call on the held RewardedVideoListener, doing nothing when that listener
 * is null. asInterface goes the other way and presents a binder as a RewardedListener.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

@KeepAnnotation
public final class RewardedVideoAdListenerStub extends BinderStubBase implements RewardedListener {
    public RewardedVideoListener listener;

    public RewardedVideoAdListenerStub(RewardedVideoListener listener) {
        super("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
        this.listener = listener;
    }

    /**
     * A null binder gives null. A binder from this process that already implements
     * RewardedListener is returned as it is, and any other binder is wrapped in a proxy.
     */
    public static RewardedListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
            return localInterface instanceof RewardedListener ? (RewardedListener)localInterface : new RewardedListenerProxy(binder);
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        RewardItemInterface rewardItemStub;
        switch(code) {
            // Codes 1 to 8 each map to one listener callback; any other code returns false with no
            // reply written, so it goes unhandled here.
            case 1:
                if (this.listener != null) {
                    this.listener.onAdLoaded();
                }
                break;
            case 2:
                if (this.listener != null) {
                    this.listener.onAdOpened();
                }
                break;
            case 3:
                if (this.listener != null) {
                    this.listener.onAdStarted();
                }
                break;
            case 4:
                if (this.listener != null) {
                    this.listener.onAdClosed();
                }
                break;
            case 5:
                // The reward item arrives as a binder and is resolved the same way asInterface
                // resolves one: the local object if there is one, else a proxy. A null binder
                // still produces a RewardItemHolder, holding null.
                IBinder binder = data.readStrongBinder();
                if (binder == null) {
                    rewardItemStub = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardItem");
                    if (localInterface instanceof RewardItemInterface) {
                        rewardItemStub = (RewardItemInterface)localInterface;
                    } else {
                        rewardItemStub = new RewardItemProxy(binder);
                    }
                }

                if (this.listener != null) {
                    this.listener.onReward(new RewardItemHolder(rewardItemStub));
                }
                break;
            case 6:
                if (this.listener != null) {
                    this.listener.onAdClicked();
                }
                break;
            case 7:
                // Code 7 carries an int, which onEvent hands to onError.
                this.onEvent(data.readInt());
                break;
            case 8:
                if (this.listener != null) {
                    this.listener.onRewardedVideoCompleted();
                }
                break;
            default:
                return false;
        }

        // Each handled code answers with an exception-free reply.
        reply.writeNoException();
        return true;
    }

    @Override
    public final void onEvent(int codeVal) {
        if (this.listener != null) {
            this.listener.onError(codeVal);
        }

    }
}
