/*
 * Makes each content change invalidate the tracker and then reload it; with a null Handler,
 * onChange is not posted to a looper.
 */
package unnamed;

import android.database.ContentObserver;

public final class ContentTrackerObserver extends ContentObserver {

  public final ContentTracker observable;

  public ContentTrackerObserver(ContentTracker observable) {
    super(null);
    this.observable = observable;
  }

  @Override
  public final void onChange(boolean selfChange) {
    observable.invalidate();
    observable.reload();
  }
}
