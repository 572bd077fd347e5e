/*
 * Report callback, bound to the given controller instance, that ignores every created event.
 */
package unnamed;

public class EmptyEventHandler extends ReportController.ReportCallback {
  public EmptyEventHandler(ReportController reportController) {
    reportController.super();
  }

  @Override
  public void onEventCreated(CommentRef ref) {
  }
}
