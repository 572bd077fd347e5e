/*
 * Subclass of RegistrationMethod that never touches the client and only completes the given task
 * source with true; the listener key goes straight to the superclass.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the request's task with {@code true}.
 */
public final class BooleanReplyHandler extends RegistrationMethod {

  public BooleanReplyHandler(com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey listenerKey) {
    super(listenerKey);
  }

  @Override
  public final void execute(Api.AnyClient apiOptions, TaskCompletionSource holder) throws RemoteException {
    holder.setResult(true);
  }
}
