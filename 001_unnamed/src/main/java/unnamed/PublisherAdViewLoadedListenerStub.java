/*
 * Binder stub base for the publisher ad view loaded listener. asInterface returns null for a null
 * binder, and the local object when it implements the listener interface. In every other case it
 * returns a proxy that sends calls over the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PublisherAdViewLoadedListenerStub extends BinderStubBase
    implements PublisherAdViewLoadedListener {
  protected PublisherAdViewLoadedListenerStub() {
    super(null);
  }

  public static PublisherAdViewLoadedListener asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface localInterface =
        binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IOnPublisherAdViewLoadedListener");
    return (localInterface instanceof PublisherAdViewLoadedListener)
        ? ((PublisherAdViewLoadedListener) localInterface)
        : new PublisherAdViewLoadedListenerProxy(binder);
  }
}
