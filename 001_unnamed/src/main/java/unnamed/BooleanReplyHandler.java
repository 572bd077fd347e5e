package unnamed;

import android.os.RemoteException;

/**
 * Completes the request's task with {@code true}.
 */
public final class BooleanReplyHandler extends RegistrationMethod {

  public BooleanReplyHandler(ListenerRegistry.ListenerKey listenerKey) {
    super(listenerKey);
  }

  @Override
  public final void onRequest(ClientApi.ApiOptions apiOptions, TaskHolder holder) throws RemoteException {
    // The request's options are not used; every request completes successfully.
    holder.source.setResult(true);
  }
}
