/*
 * Receives binder calls for the ad click listener interface and forwards them to a local listener.
 * Transaction code 1 calls onAdClicked and writes an empty success reply. Any other code returns
 * false, which reports the call as unhandled.
 */
package unnamed;

import android.os.Parcel;

@AdsAnnotation
public final class AdClickListenerBinder extends BinderStubBase implements AdClickCallback {
    public final AdClickListener listener;

    public AdClickListenerBinder(AdClickListener listener) {
        super("com.google.android.gms.ads.internal.client.IAdClickListener");
        this.listener = listener;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                listener.onAdClicked();
                reply.writeNoException();
                return true;

            default:
                return false;
        }
    }
}
