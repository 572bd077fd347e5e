package unnamed;

public final class FailureHandler implements FailureListener {
  public final SessionManager owner;
  public final String tag;

  public FailureHandler(SessionManager manager, String str) {
    owner = manager;
    tag = str;
  }

  @Override
  public final void onFailure(Exception exc) {
    // Any failure other than a ServiceException is handed to the manager.
    if (!(exc instanceof ServiceException)) {
      SessionManager.handleFailure(owner, tag);
    } else if (((ServiceException) exc).status.getStatusCode() != 8003) {
      SessionManager.handleFailure(owner, tag);
    }
  }
}
