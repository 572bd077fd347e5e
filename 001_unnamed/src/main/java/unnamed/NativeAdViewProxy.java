/*
 * Client-side proxy for a remote native ad interface, with one instance cached per remote binder.
 * Construction makes two transactions: code 9 returns a wrapped Context, and if one is obtained, a
 * new MediaView is wrapped and sent with code 10. getText makes transaction 4 and reads a string.
 * Remote errors are logged and not thrown.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.MediaView;

import java.util.WeakHashMap;

@KeepAnnotation
public final class NativeAdViewProxy implements NativeAdApi {
  /**
   * Keyed by the remote's binder; every access in getInstance is synchronized on the map.
   */
  public static WeakHashMap<IBinder, NativeAdViewProxy> instances = new WeakHashMap<>();
  public final RemoteInterface remote;

  public NativeAdViewProxy(RemoteInterface remote) {
    this.remote = remote;
    Context context = null;

    try {
      BinderProxy proxy = (BinderProxy) remote;
      Parcel reply = proxy.transactForReply(9, proxy.newRequestParcel());
      IObjectWrapper handle = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
      reply.recycle();
      context = (Context) ObjectWrapper.unwrap(handle);
    } catch (NullPointerException | RemoteException e) {
     ProviderUtils.logError("", e);
    }

    if (context != null) {
      MediaView mediaView = new MediaView(context);

      try {
        IObjectWrapper wrapper = ObjectWrapper.wrap(mediaView);
        BinderProxy proxy = (BinderProxy) this.remote;
        Parcel data = proxy.newRequestParcel();
        ParcelHelper.writeStrongInterface(data, wrapper);
        Parcel reply = proxy.transactForReply(10, data);
        reply.recycle();
      } catch (RemoteException e) {
        ProviderUtils.logError("", e);
      }
    }

  }

  public static NativeAdViewProxy getInstance(RemoteInterface remote) {
    WeakHashMap<IBinder, NativeAdViewProxy> map = instances;
    // The constructor and both of its transactions run while the lock is held, so concurrent first
    // calls for the same binder yield one proxy.
    synchronized(map) {
      NativeAdViewProxy proxy = instances.get(remote.asBinder());
      if (proxy == null) {
        proxy = new NativeAdViewProxy(remote);
        instances.put(remote.asBinder(), proxy);
      }

      return proxy;
    }
  }

  /**
   * Returns null when the remote call fails.
   */
  @Override
  public final String getText() {
    try {
      BinderProxy proxy = (BinderProxy) this.remote;
      Parcel reply = proxy.transactForReply(4, proxy.newRequestParcel());
      String text = reply.readString();
      reply.recycle();
      return text;
    } catch (RemoteException e) {
      ProviderUtils.logError("", e);
      return null;
    }
  }
}
