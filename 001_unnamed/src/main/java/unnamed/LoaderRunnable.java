/*
 * Delivers a LoaderTask's stored result to its success or failure notifier, and does nothing when
 * there is no result yet or the future was cancelled.
 */
package unnamed;

public class LoaderRunnable implements Runnable {

  public final LoaderTask owner;

  public LoaderRunnable(LoaderTask owner) {
    this.owner = owner;
  }

  @Override public void run() {
    if (owner.result == null) return;
    if (owner.future.isCancelled()) return;

    LoaderResult result = owner.result;

    if (result.value != null) {
      owner.notifySuccess(result.value);
    } else {
      owner.notifyFailure(result.exception);
    }
  }
}
