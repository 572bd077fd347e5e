package unnamed;

public class EmptyEventHandler extends ReportController.PostResultCallback {
  public EmptyEventHandler(ReportController reportController) {
    reportController.super();
  }

  /**
   * Every dispatched reference is ignored.
   */
  @Override
  public void dispatch(CommentRef ref) {
  }
}
