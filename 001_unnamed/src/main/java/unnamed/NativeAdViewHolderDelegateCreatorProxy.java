/*
 * Names the remote creator class for native ad view holder delegates and turns the binder it
 * yields into a ViewHolderDelegateCreator; a null binder gives null.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamic.RemoteCreator;

@KeepAnnotation
public final class NativeAdViewHolderDelegateCreatorProxy extends RemoteCreator {
  public NativeAdViewHolderDelegateCreatorProxy() {
    super("com.google.android.gms.ads.NativeAdViewHolderDelegateCreatorImpl");
  }

  @Override
  public final Object getRemoteCreator(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewHolderDelegateCreator");
    // In the same process the binder's local object is returned directly; otherwise calls go
    // through a ViewHolderDelegateCreatorStub proxy.
    if (queryLocalInterface instanceof ViewHolderDelegateCreator) {
      return (ViewHolderDelegateCreator) queryLocalInterface;
    }
    return new ViewHolderDelegateCreatorStub(iBinder);
  }
}
