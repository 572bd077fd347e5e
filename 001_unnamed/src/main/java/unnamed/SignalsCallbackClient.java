/*
 * Binder proxy for the remote signals callback, bound to the ISignalsCallback interface descriptor
 * given to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class SignalsCallbackClient extends BinderProxy implements SignalsCallback {
  public SignalsCallbackClient(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.ISignalsCallback");
  }
}
