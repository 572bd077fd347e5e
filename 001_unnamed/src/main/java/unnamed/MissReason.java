package unnamed;

/**
 * Why an ad opportunity went unfilled, as the stats record it. No caller gives a reason yet, so
 * the missed-opportunity events carry null.
 */
public enum MissReason {
}
