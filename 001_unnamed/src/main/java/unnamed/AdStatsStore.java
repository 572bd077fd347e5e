package unnamed;

/**
 * Application-wide ad statistics, made on first use by AppServices.
 */
public class AdStatsStore {
}
