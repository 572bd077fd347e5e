/*
 * Collects ad request, display, click and bidding counters into keyed metric objects that can be
 * restored from JSON. The constructor registers one metric object for each AdMetric key, nesting
 * an error accumulator and a bid accumulator as two of those metrics. The record methods then add
 * to them by key. Each enum's toString returns its key.
 */
package unnamed;

import java.util.List;

public class AdStats extends KeyedMetricAccumulator<AdStats.AdMetric> {

  /**
   * Request failure categories counted inside errorStats; the constructor gives each one a
   * LongMetric.
   */
  public enum ErrorType {
    NO_NETWORK_COUNT("noNetworkCount"),
    NO_FILL_COUNT("noFillCount"),
    OTHER_COUNT("otherCount");

    public final String key;

    ErrorType(String key) {
      this.key = key;
    }

    @Override
    public String toString() {
      return key;
    }
  }

  public enum AdMetric {
    AD_COUNT("adCount"),
    TOTAL_FAILED_REQUEST_DURATION("totalFailedRequestDurationInMillis"),
    TOTAL_SUCCESSFUL_REQUEST_DURATION("totalSuccessfulRequestDurationInMillis"),
    CLICKED_AD_COUNT("clickedAdCount"),
    EXPIRED_AD_COUNT("expiredAdCount"),
    FAILED_REQUEST_INFO("failedRequestInfo"),
    REQUEST_COUNT("requestCount"),
    SHOWED_AD_COUNT("showedAdCount"),
    TOTAL_ECPM_FOR_ALL(""),
    TOTAL_ECPM_FOR_SHOWN(""),
    RTB_FEEDBACK(""),
    ;

    public final String key;

    AdMetric(String key) {
      this.key = key;
    }

    @Override
    public String toString() {
      return key;
    }
  }

  /**
   * Error counters, stored in the parent as the FAILED_REQUEST_INFO metric; fromSample restores
   * them from JSON using the ErrorType values.
   */
  public class ErrorStats extends KeyedMetricAccumulator<ErrorType> {

    public ErrorStats(ChangeNotifier changeNotifier) {
      super(changeNotifier);
    }

    @Override
    public void fromSample(JsonElement json) {
      readFromJson(json, ErrorType.values());
    }
  }

  public enum BidMetric {
    OPEN_BID_SUCCESS_COUNT("openBidSuccessCount"),
    OPEN_BID_NO_BID_COUNT(""),
    OPEN_BID_ERROR_COUNT("openBidErrorCount"),
    OPEN_BID_ERROR_NO_NETWORK_COUNT("openBidErrorNoNetworkCount"),
    WINNING_BID_COUNT("winningBidCount"),
    LOSING_BID_COUNT("losingBidCount"),
    TOTAL_BID_REQUEST_DURATION("totalBidRequestDurationInMillis"),
    TOTAL_BID_OPEN_TIME("totalBidBeingOpenTimeInMillis"),
    ;

    public final String key;

    BidMetric(String key) {
      this.key = key;
    }

    @Override
    public String toString() {
      return key;
    }
  }

  /**
   * Bid counters, stored in the parent as the RTB_FEEDBACK metric and updated by recordBidResult.
   */
  public class BidStats extends KeyedMetricAccumulator<BidMetric> {

    public BidStats(ChangeNotifier changeNotifier) {
      super(changeNotifier);
    }

    @Override
    public void fromSample(JsonElement json) {
      readFromJson(json, BidMetric.values());
    }
  }

  /**
   * The ad's price is used directly as its eCPM; a null ad throws NullPointerException.
   */
  public static Double getEcpm(AdBid ad) {
    return ad.price;
  }

  public final ErrorStats errorStats;
  public final BidStats bidStats;

  public AdStats(ChangeNotifier notifier) {
    super(notifier);
    errorStats = new ErrorStats(notifier);
    for (ErrorType type : ErrorType.values()) {
      errorStats.metrics.put(type, new LongMetric());
    }
    bidStats = new BidStats(notifier);
    metrics.put(AdMetric.AD_COUNT, new LongMetric());
    metrics.put(AdMetric.TOTAL_FAILED_REQUEST_DURATION, new LongMetric());
    metrics.put(AdMetric.TOTAL_SUCCESSFUL_REQUEST_DURATION, new LongMetric());
    metrics.put(AdMetric.CLICKED_AD_COUNT, new LongMetric());
    metrics.put(AdMetric.EXPIRED_AD_COUNT, new LongMetric());
    // The two nested accumulators are registered as ordinary metrics, so the parent map holds them
    // alongside the plain counters.
    metrics.put(AdMetric.FAILED_REQUEST_INFO, errorStats);
    metrics.put(AdMetric.REQUEST_COUNT, new LongMetric());
    metrics.put(AdMetric.SHOWED_AD_COUNT, new LongMetric());
    metrics.put(AdMetric.TOTAL_ECPM_FOR_ALL, new DoubleMetric());
    metrics.put(AdMetric.TOTAL_ECPM_FOR_SHOWN, new DoubleMetric());
    metrics.put(AdMetric.RTB_FEEDBACK, bidStats);
  }

  public void recordRequest() {
    addLong(AdMetric.REQUEST_COUNT, 1);
  }

  public void recordExpiredAd() {
    addLong(AdMetric.EXPIRED_AD_COUNT, 1);
  }

  public void recordSuccessfulRequest(long millisSpent, List<AdBid> ads) {
    // AD_COUNT grows by one per successful request, not by the number of ads returned.
    addLong(AdMetric.AD_COUNT, 1);
    addLong(AdMetric.TOTAL_SUCCESSFUL_REQUEST_DURATION, millisSpent);
    double ecpm = 0;
    // Sums the prices of all returned ads: prices of 1.5 and 2.0 add 3.5 to TOTAL_ECPM_FOR_ALL. An
    // empty list adds 0, and a null from getEcpm throws NullPointerException when unboxed.
    for (AdBid ad : ads) {
      ecpm += getEcpm(ad);
    }
    addDouble(AdMetric.TOTAL_ECPM_FOR_ALL, ecpm);
  }

  public void recordBidResult(long millisSpent, boolean isWinner) {
    // Exactly one of the winning or losing counters grows, while the request duration is added in
    // both cases.
    if (isWinner) {
      bidStats.addLong(BidMetric.WINNING_BID_COUNT, 1);
    } else {
      bidStats.addLong(BidMetric.LOSING_BID_COUNT, 1);
    }
    bidStats.addLong(BidMetric.TOTAL_BID_REQUEST_DURATION, millisSpent);
  }

  public void recordShownAd(AdBid ad) {
    addLong(AdMetric.SHOWED_AD_COUNT, 1);
    addDouble(AdMetric.TOTAL_ECPM_FOR_SHOWN, ad.price);
  }

  public void recordClickedAd() {
    addLong(AdMetric.CLICKED_AD_COUNT, 1);
  }

  @Override
  public void fromSample(JsonElement json) {
    // Restores the top-level metrics from JSON, passing every AdMetric value to readFromJson.
    readFromJson(json, AdMetric.values());
  }
}
