/*
 * Binder proxy that talks to a remote media content object through the given IBinder.
 */
package unnamed;

import android.os.IBinder;

public final class MediaContentProxy extends BinderProxy implements RemoteMediaContent {
  public MediaContentProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.ads.internal.formats.client.IMediaContent");
  }
}
