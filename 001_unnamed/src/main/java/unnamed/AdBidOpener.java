/*
 * Requests a bid for an ad placement through the config registered for the placement's provider,
 * then reports how long opening the bid took. openBid always returns a SingleSource. A missing
 * config, or any error thrown while starting the request, becomes a failing source. Results are
 * observed on the given scheduler, where handleBidSuccess or handleBidError runs. Both handlers
 * compute the elapsed time as the monotonic clock's current value minus the start time given by
 * the caller.
 */
package unnamed;

import android.content.Context;

import com.opera.android.ads.events.AdBidOpenEvent;

import java.util.Map;

/**
 * The AdBidOpener is responsible for requesting bids from the various ad providers.
 */
public class AdBidOpener {

	/**
	 * Per-provider bid requester; the timeout comes unchanged from openBid.
	 */
	public interface BidConfig {
		SingleSource<BidResultBase> requestBid(Context context, PlacementConfig placement, long timeout);
	}

	public final MonotonicClock clock;
	public final Context context;
	public final Scheduler scheduler;
	public final ErrorLogger errorLogger;
	/**
	 * Keyed by provider; a provider with no entry makes openBid fail with INVALID_CONFIGURATION.
	 */
	public final Map<AdProvider, BidConfig> configs;
	public final AdOrderTracker sessionTracker;
	public final AdEventReporter reporter;

	public AdBidOpener(Context context, Scheduler scheduler, ErrorLogger errorLogger, MonotonicClock clock, AdOrderTracker sessionTracker, AdEventReporter reporter, Map<AdProvider, BidConfig> configs) {
		this.context = context;
		this.scheduler = scheduler;
		this.errorLogger = errorLogger;
		this.clock = clock;
		this.sessionTracker = sessionTracker;
		this.reporter = reporter;
		this.configs = configs;
	}

	/**
	 * openStartMs must come from the same monotonic clock that the handlers read. For example, a
	 * start of 1000 and a completion at 1250 report 250 ms.
	 */
	public SingleSource<BidResultBase> openBid(long timeout, long openStartMs, PlacementConfig config) throws Exception {
		SingleSource<BidResultBase> bidRequest;
		try {
			BidConfig bidConfig = configs.get(config.provider);
			if (bidConfig == null) {
				bidRequest = SingleSource.error(new BidError(BidError.Code.INVALID_CONFIGURATION));
			} else {
				bidRequest = ((NativeBidProvider) bidConfig)
						.requestBid(context, config, timeout);

			}
		} catch (Throwable error) {
			// Catches errors thrown by the lookup or by the request call itself, so they still
			// reach handleBidError through the returned source.
			bidRequest = SingleSource.error(error);
		}

		return bidRequest.observeOn(scheduler)
				.doOnSuccess(result -> handleBidSuccess(result, openStartMs))
				.doOnError(e -> handleBidError(e, config, openStartMs));
	}

	public final void handleBidError(Throwable error, PlacementConfig config, long bidStartMs) {
		long bidFailMs = clock.monotonicTime();
		long openMs = bidFailMs - bidStartMs;

		sessionTracker.recordImpression(config);

		// Any failure that is not a BidError is logged and then reported as CLIENT_ERROR.
		if (error instanceof BidError) {
			reporter.onBidOpenFailed(config, (BidError) error, openMs);
		} else {
			errorLogger.log(error);
			reporter.onBidOpenFailed(config, new BidError(BidError.Code.CLIENT_ERROR, null), openMs);
		}
	}

	public final void handleBidSuccess(BidResultBase result, long bidStartMs) {
		long bidCompleteMs = clock.monotonicTime();
		long openMs = bidCompleteMs - bidStartMs;
		AdEventReporter reporter = this.reporter;
		PlacementConfig placement = result.placement;
		double price = ((NativeBidProvider.NativeBidResult) result).bidData.price;
		// Stores the bid start for this placement in the reporter's map, using the reporter's own
		// monotonic clock.
		reporter.bidStartTimes.put(placement, reporter.clock.monotonicTime());
		AdStats stats = reporter.statsRegistry.statsFor(placement.key);
		stats.bidStats.addLong(AdStats.BidMetric.OPEN_BID_SUCCESS_COUNT, 1L);
		stats.bidStats.addLong(AdStats.BidMetric.TOTAL_BID_OPEN_TIME, openMs);
		// The event carries the reporter clock's current time, the elapsed open time and the bid
		// price.
		EventBus.post(new AdBidOpenEvent(placement, reporter.clock.currentTime(), openMs, price));
	}
}
