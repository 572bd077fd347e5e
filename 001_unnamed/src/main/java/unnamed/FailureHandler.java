/*
 * Passes failures of a Play services task to SessionManager.handleFailure with the tag given at
 * construction. An ApiException with status code 8003 is the only failure ignored.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

public final class FailureHandler implements OnFailureListener {
  public final SessionManager owner;
  public final String tag;

  public FailureHandler(SessionManager manager, String str) {
    owner = manager;
    tag = str;
  }

  @Override
  public final void onFailure(Exception exc) {
    // Any failure other than an ApiException is handed to the manager.
    if (!(exc instanceof ApiException)) {
      SessionManager.handleFailure(owner, tag);
    } else if (((ApiException) exc).getStatusCode() != 8003) {
      SessionManager.handleFailure(owner, tag);
    }
  }
}
