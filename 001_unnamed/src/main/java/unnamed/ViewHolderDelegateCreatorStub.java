package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote creator of native ad view holder delegates.
 */
public final class ViewHolderDelegateCreatorStub extends BinderProxy implements ViewHolderDelegateCreator {
    public ViewHolderDelegateCreatorStub(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.formats.client.INativeAdViewHolderDelegateCreator");
    }
}
