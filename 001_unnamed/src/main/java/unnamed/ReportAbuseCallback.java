/*
 * When feedback entries are picked for a reported item, the item is removed from the stream and
 * the picks are recorded as inappropriate-content feedback with the stats tracker.
 */
package unnamed;

import java.util.List;

public final class ReportAbuseCallback implements ItemPickerPopup.ResultCallback {
  public final FeedManager owner;
  public final NewsFeedItem item;

  public ReportAbuseCallback(FeedManager owner, NewsFeedItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onResult(List<FeedbackEntry> list) {
    owner.removeArticleFromStream
            (null, item, false);
    owner.statsTracker.addInappropriateFeedback(item, list, true);
  }
}
