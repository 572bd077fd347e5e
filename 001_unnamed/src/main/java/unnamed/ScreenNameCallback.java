/*
 * Binder stub tied to a ScreenNameService. requestScreenName asks the service's binder for the
 * current screen name and hands it the result to fill, while completeWithNull completes the result
 * with null.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenNameCallback extends ScreenNameService.Stub {
    public final ScreenNameService service;
    public final BlockingBundleResult result;
    public ScreenNameCallback(ScreenNameService service, BlockingBundleResult result) {
        // Stub is an inner class of ScreenNameService, so its constructor needs the enclosing
        // instance, supplied by this qualified super call.
        service.super(true);
        this.service = service;
        this.result = result;
    }

    @Override
    public final void requestScreenName() throws RemoteException {
        service.binder.getCurrentScreenName(result);
    }

    @Override
    public final void completeWithNull() {
        result.onResult(null);
    }
}
