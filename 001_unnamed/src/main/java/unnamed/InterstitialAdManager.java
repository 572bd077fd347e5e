/*
 * Wraps a RewardedAdBase behind a single lock. Every public call takes the lock, does nothing when
 * no manager is present, and logs a RemoteException instead of rethrowing it. One listener stub is
 * created with the object. setAdListener swaps the listener inside it and hands the stub to the
 * manager. destroy clears that listener before destroying the manager, so no callbacks reach the
 * old listener afterwards.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzath;

/**
 * 交互式广告管理类
 */
@KeepAnnotation
public final class InterstitialAdManager implements RewardedAd {
    /**
     * 广告管理器
     */
    public final RewardedAdBase adManager;
    /**
     * 上下文
     */
    public final Context appContext;
    /**
     * 加锁管理
     */
    public final Object lock = new Object();
    /**
     * 广告监听器
     */
    public final RewardedVideoAdListenerStub listener = new RewardedVideoAdListenerStub((RewardedVideoListener)null);

    public InterstitialAdManager(Context context, RewardedAdBase adManager) {
        // A null manager argument is replaced with a LightweightRewardedAd, so the field is set
        // from the constructor on.
        adManager = adManager == null ? new LightweightRewardedAd() : adManager;
        this.adManager = adManager;
        // Only the application context is kept, so this object does not hold on to an activity
        // passed in.
        this.appContext = context.getApplicationContext();
    }

    public final void destroy() {
        // Passes a null context, which is wrapped and sent to the manager like any other.
        destroy((Context) null);
    }

    public final void destroy(Context context) {
        synchronized(this.lock) {
            // The listener is cleared before the null check, so destroy detaches it even when
            // there is no manager.
            this.listener.listener = null;
            if (this.adManager == null) {
                return;
            }

            try {
                this.adManager.destroy(ObjectWrapper.wrap(context));
            } catch (RemoteException e) {
                ProviderUtils.logError("#007 Could not call remote method.", e);
            }

        }
    }

    public final void loadAd(String id, AdRequestData config) {
        synchronized(this.lock) {
            if (this.adManager == null) {
                return;
            }

            try {
                // The request data is turned into a request parcel using the application context
                // and paired with the id before being passed to the manager.
                this.adManager.onLoadFailed(new zzath(AdRequestConverter.toRequestParcel(this.appContext, config), id));
            } catch (RemoteException e) {
                ProviderUtils.logError("#007 Could not call remote method.", e);
            }

        }
    }

    public final void setAdListener(RewardedVideoListener listener) {
        synchronized(this.lock) {
            this.listener.listener = listener;
            if (this.adManager != null) {
                try {
                    // The same stub instance is handed over every time; only the listener inside
                    // it changes.
                    this.adManager.setAdListener(this.listener);
                } catch (RemoteException e) {
                    ProviderUtils.logError("#007 Could not call remote method.", e);
                }
            }

        }
    }

    public final void setMuted(boolean muted) {
        synchronized(this.lock) {
            if (this.adManager != null) {
                try {
                    this.adManager.setImmersiveMode(muted);
                } catch (RemoteException e) {
                    ProviderUtils.logError("#007 Could not call remote method.", e);
                }
            }

        }
    }

    /**
     * Returns false both when there is no manager and when the remote call fails, so callers
     * cannot tell these cases apart.
     */
    public final boolean isLoaded() {
        synchronized(this.lock) {
            if (this.adManager == null) {
                return false;
            }

            try {
                return this.adManager.isLoaded();
            } catch (RemoteException e) {
                ProviderUtils.logError("#007 Could not call remote method.", e);
                return false;
            }
        }
    }

    public final void show() {
        synchronized(this.lock) {
            if (this.adManager == null) {
                return;
            }

            try {
                this.adManager.show();
            } catch (RemoteException e) {
                ProviderUtils.logError("#007 Could not call remote method.", e);
            }

        }
    }
}
