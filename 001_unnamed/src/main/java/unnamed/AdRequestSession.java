/*
 * Tracks one ad request for a placement from its start to a single outcome. The constructor
 * records the start time, reports the start and schedules a five-minute timeout. The loader then
 * calls onLoaded or onError, or the timeout fires, and each of these paths ends in finish. finish
 * cancels the timeout and reports either success statistics and events or a failure, then posts
 * the result to the request handler's thread. The finished flag is set in this class only by
 * onTimeout, and it makes finish ignore any answer that arrives after the timeout.
 */
package unnamed;

import com.opera.android.ads.events.AdRequestFinishEvent;
import com.opera.android.ads.events.legacy.AdResponseEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdRequestSession implements NetworkAdLoader.Callback {
   /**
    * Five minutes, which is 300000 milliseconds.
    */
   public static final long TIMEOUT_MILLIS;
   public final MonotonicClock clock;
   public boolean finished;
   public final AdModule requestHandler;
   public final ItemTracker cache;
   public final PlacementConfig placement;
   public final long startTime;
   public final Disposable timeout;
   public final SortKeys sortKeys;
   public final AdEventReporter reporter;

   static {
      TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5L);
   }

   public AdRequestSession(Scheduler scheduler, MonotonicClock clock, AdModule requestHandler, ItemTracker cache, AdEventReporter reporter, PlacementConfig placement, SortKeys sortKeys) {
      this.clock = clock;
      this.requestHandler = requestHandler;
      this.cache = cache;
      this.reporter = reporter;
      this.placement = placement;
      this.sortKeys = sortKeys;
      this.startTime = this.clock.monotonicTime();
      reporter.onRequestStarted(this.placement);
      // Scheduled last, after the start time is taken, so the timeout counts from the same point
      // that finish uses for duration.
      this.timeout = scheduler.scheduleDelayed(this::onTimeout, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
   }

   // Ends the request when the ad SDK gives no answer in time.
   public final void onTimeout() {
      this.finish(RequestResult.FORCED_TIMEOUT, "SDK not responding", Collections.emptyList());
      // Set after finish so that a late onLoaded or onError call hits the guard in finish and
      // reports nothing more.
      this.finished = true;
   }

   public final void finish(RequestResult result, String error, List<AdData> ads) {
      if(!this.finished) {
         this.timeout.dispose();
         // Time since construction, used both in the stats and in the success and failure reports.
         long duration = this.clock.monotonicTime() - this.startTime;
         boolean success;
         // Three results count as success, duplicates included. FORCED_TIMEOUT, NO_FILL, ERROR and
         // any other result take the failure branch.
         if(result != RequestResult.SUCCESS && result != RequestResult.SUCCESS_DUPLICATE && result != RequestResult.DUPLICATE_REFUSED) {
            success = false;
         } else {
            success = true;
         }

         if(success) {
            AdEventReporter reporter = this.reporter;
            PlacementConfig placement = this.placement;
            AdStats stats = reporter.statsRegistry.statsFor(placement.key);
            // The stats record the bid config of every ad passed in, including ads that
            // onAdsLoaded discarded.
            List<AdBid> contents = new ArrayList<>(ads.size());
            Iterator<AdData> iterator = ads.iterator();

            while(iterator.hasNext()) {
               contents.add(iterator.next().request.bidConfig);
            }

            stats.recordSuccessfulRequest(duration, contents);
            AdResponseEvent.ResponseStatus responseStatus = AdResponseEvent.ResponseStatus.SUCCESSFUL;
            EventBus.post(new AdResponseEvent(placement.key, placement.providerConfig.provider, duration, responseStatus, null));
            // Ordinals 0, 1 and 4 become the SUCCESS, SUCCESS_DUPLICATE and DUPLICATE_REFUSED
            // finish statuses. Any other ordinal throws IllegalArgumentException naming the
            // result.
            int ordinal = result.ordinal();
            AdRequestResult finishStatus;
            if(ordinal != 0) {
               if(ordinal != 1) {
                  if(ordinal != 4) {
                     throw new IllegalArgumentException(BuilderUtil.newBuilderStr("Unknown result type: ").append(result.name()).toString());
                  }

                  finishStatus = AdRequestResult.DUPLICATE_REFUSED;
               } else {
                  finishStatus = AdRequestResult.SUCCESS_DUPLICATE;
               }
            } else {
               finishStatus = AdRequestResult.SUCCESS;
            }

            AdRequestFinishEvent finishEvent = new AdRequestFinishEvent(placement, reporter.clock.currentTime(), duration, finishStatus, null);
            EventBus.post(finishEvent);
         } else {
            this.reporter.onRequestFailed(this.placement, error, result, duration);
         }

         AdModule coordinator = this.requestHandler;
         PlacementConfig finishedPlacement = this.placement;
         // active is read now, at finish time, and captured by the posted task, so the handler
         // gets the value as it was when the request ended rather than when the task runs.
         boolean active = coordinator.active;
         coordinator.handler.post(() -> coordinator.onRequestFinished(result, finishedPlacement, active));
      }
   }

   public void onAdsLoaded(List<AdData> ads) {
      // If hasDuplicates is true, rejectDuplicates on gives DUPLICATE_REFUSED and off gives
      // SUCCESS_DUPLICATE. If it is false, the result is SUCCESS either way.
      boolean rejectDuplicates = this.placement.providerConfig.rejectDuplicates;
      RequestResult result;
      if(!this.sortKeys.hasDuplicates(ads)) {
         result = RequestResult.SUCCESS;
      } else if(rejectDuplicates) {
         result = RequestResult.DUPLICATE_REFUSED;
      } else {
         result = RequestResult.SUCCESS_DUPLICATE;
      }

      if(rejectDuplicates) {
         // Ads in items are discarded, while ads in backup are cached and registered. The cache
         // and register step is skipped when backup is empty.
         PairedListHolder partitioned = DeviceUtils.partition(ads, this.sortKeys::isDuplicate);
         Collection discarded = partitioned.items;
         List kept = partitioned.backup;
         Iterator iterator = discarded.iterator();

         while(iterator.hasNext()) {
            ((AdData)iterator.next()).discard();
         }

         if(!kept.isEmpty()) {
            ItemTracker cache = this.cache;
            DeviceUtils.forEachNotify(kept, new AdCacheConsumer(cache));
            this.sortKeys.registerAll(kept);
         }
      } else {
         ItemTracker cache = this.cache;
         DeviceUtils.forEachNotify(ads, new AdCacheConsumer(cache));
         // Without rejection, every ad is cached and registered, duplicates included.
         this.sortKeys.registerAll(ads);
      }

      // finish receives the full list, not only the ads that were kept.
      this.finish(result, null, ads);
   }

   @Override
   public void onLoaded(AdData ad) {
      // A single ad is wrapped in a list so that it goes through the same duplicate and caching
      // path.
      this.onAdsLoaded(Collections.singletonList(ad));
   }

   @Override
   public void onError(boolean noFill, String error, boolean retry) {
      RequestResult result;
      if(noFill) {
         result = RequestResult.NO_FILL;
      } else {
         result = RequestResult.ERROR;
      }

      this.finish(result, error, Collections.emptyList());
   }
}
