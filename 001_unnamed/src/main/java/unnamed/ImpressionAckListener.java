/*
 * Settles the event logger's in-flight snapshots of queued events when a feed update arrives. With
 * new content, impressions in each of the four snapshots are acknowledged and the snapshot events
 * are removed from their queues. The batcher is then told the send succeeded and a flush is
 * scheduled. Otherwise the snapshots are dropped with the queued events left in place, and the
 * batcher is told to fail or retry.
 */
package unnamed;

import java.util.List;

public class ImpressionAckListener implements FeedUpdateListener {
	public final NewsFeedEventLogger model;

	public ImpressionAckListener(NewsFeedEventLogger model) {
		this.model = model;
	}

	@Override
	public void onFeedUpdated(boolean haveNewContent, boolean fromCache) {
		if (haveNewContent) {
			model.logger.log(EventLogger.Category.NEWSFEED, 2);

			processImpressions(model.events, model.snapshotEvents);
			processImpressions(model.videoEvents, model.snapshotVideoEvents);
			processImpressions(model.clipEvents, model.snapshotClipEvents);
			processImpressions(model.socialEvents, model.snapshotSocialEvents);

			model.snapshotEvents = null;
			model.snapshotVideoEvents = null;
			model.snapshotClipEvents = null;
			model.snapshotSocialEvents = null;

			model.eventBatcher.onSendSucceeded();

			model.scheduleFlush();
		} else {
			model.snapshotEvents = null;
			model.snapshotVideoEvents = null;
			model.snapshotClipEvents = null;
			model.snapshotSocialEvents = null;
			// A cached result counts as a failed send; a non-cached one retries after a delay.
			if (fromCache) {
				model.eventBatcher.onSendFailed();
			} else {
				model.eventBatcher.onSendRetryAfterDelay();
			}
		}
	}

	public final void processImpressions(EvictingList<NewsFeedEventLogger.NewsFeedEvent> queue, List<NewsFeedEventLogger.NewsFeedEvent> snapshotEvents) {
		// A null snapshot means nothing was taken from that queue.
		if (snapshotEvents == null)
			return;
		for (NewsFeedEventLogger.NewsFeedEvent event : snapshotEvents) {
			if (event.type == NewsFeedEventLogger.EventType.IMPRESSION) {
				String id = ((NewsFeedEventLogger.ImpressionEvent) event).newsEntryId;
				// An id already awaiting removal leaves both the reported and acked sets; any
				// other id joins the acked set. Both paths mark it acked in the store.
				if (model.pendingRemovalIds.remove(id)) {
					model.requestDataStore.markAcked(id, true);
					model.reportedImpressionIds.remove(id);
					model.ackImpressionIds.remove(id);
				} else {
					model.ackImpressionIds.add(id);
					model.requestDataStore.markAcked(id, true);
				}
			}
		}
		queue.items.removeAll(snapshotEvents);
	}
}
