/*
 * Receives binder transactions under the ad-listener interface descriptor and turns each known
 * transaction code into the matching call on the wrapped AdListener, replying with a no-exception
 * header.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.ads.AdListener;

@KeepAnnotation
public final class AdListenerStub extends BinderStubBase implements AdsListener {

    public final AdListener listener;

    public AdListenerStub(AdListener adListener) {
        super("com.google.android.gms.ads.internal.client.IAdListener");
        listener = adListener;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                listener.onAdClosed();
                break;
            case 2:
                int errorCode = data.readInt();
                listener.onAdFailedToLoad(errorCode);
                break;
            case 3:
                listener.onAdLeftApplication();
                break;
            case 4:
                listener.onAdOpened();
                break;
            case 5:
                listener.onAdLoaded();
                break;
            case 6:
                listener.onAdClicked();
                break;
            case 7:
                listener.onAdImpression();
                break;
            default:
                return false;
        }

        // Reached only after a known code was handled.
        reply.writeNoException();
        return true;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }
}
