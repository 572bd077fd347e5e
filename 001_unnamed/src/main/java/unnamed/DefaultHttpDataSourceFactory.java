/*
 * Carries the settings for HTTP data sources: the user agent and transfer listener come from the
 * caller, while both timeouts are fixed at 8000 ms and cross-protocol redirects stay off.
 */
package unnamed;

public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {

  public final String userAgent;
  public final int connectTimeoutMillis;
  public final int readTimeoutMillis;
  public final Stateful<? super DataSource> listener;
  public final boolean allowCrossProtocolRedirects;

  public DefaultHttpDataSourceFactory(String userAgent, Stateful<? super DataSource> listener) {
    this.userAgent = userAgent;
    this.listener = listener;
    this.connectTimeoutMillis = 8000;
    this.readTimeoutMillis = 8000;
    this.allowCrossProtocolRedirects = false;
  }
}
