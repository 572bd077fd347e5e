package unnamed;

/**
 * The app side of an ad SDK ad: it sees the clicks on the ad's views first.
 */
public interface AdRenderer extends ClickInterceptor {
}
