/*
 * Binder stub for an owning ScreenNameService: with no screen class it gives the callback null,
 * otherwise the owner's screenService fills in the callback.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenNameCallbackStub extends ScreenNameService.Stub {

    public final BlockingBundleResult callback;

    public final ScreenNameService owner;

    public ScreenNameCallbackStub(ScreenNameService owner, BlockingBundleResult callback) {
        owner.super(true);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void reportNoScreenClass() {
        this.callback.onResult(null);
    }

    @Override
    public final void reportScreenClass() throws RemoteException {
        this.owner.screenService.getCurrentScreenClass(this.callback);
    }
}
