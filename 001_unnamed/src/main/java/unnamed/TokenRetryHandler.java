/*
 * Fetches a config string over the network, parses it into credentials, caches the last good
 * credentials, and supplies Flowable retry logic for failed fetches. fetchToken emits one
 * StoredConfig; onTokenReceived caches its credentials and resets the error flag.
 * getCredentialsFromString falls back to the cache on an empty string. retryWithDelay backs off on
 * TokenException by attempt number, and retryOnError waits a fixed 15 minutes after JSON failures,
 * logging only the first error until a success clears the flag.
 */
package unnamed;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class TokenRetryHandler {
  /**
   * 15 minutes, that is 900000 ms, used after each JSONException.
   */
  public static final long RETRY_DELAY = TimeUnit.MINUTES.toMillis(15);
  public final BackoffPolicy backoffPolicy;
  /**
   * Set by onTokenReceived; getCredentialsFromString returns it for an empty header.
   */
  public Credentials cachedCredentials;
  /**
   * Set by the first logged error and cleared by each received token.
   */
  public boolean errorReported;
  public final ErrorLogger errorLogger;
  public final MonotonicClock keyStore;
  public ProviderSource keyParser;
  public final Scheduler scheduler;
  public final ConfigFetcher requester;
  public final Listener listener;

  public TokenRetryHandler(
      Listener listener,
      ConfigFetcher requester,
      BackoffPolicy backoffPolicy,
      ErrorLogger errorLogger,
      Scheduler scheduler,
      MonotonicClock keyStore,
      ProviderSource keyParser) {
    this.listener = listener;
    this.requester = requester;
    this.backoffPolicy = backoffPolicy;
    this.errorLogger = errorLogger;
    this.scheduler = scheduler;
    this.keyStore = keyStore;
    this.keyParser = keyParser;
  }

  /**
   * Pairs each error with an attempt number counting up from 1. Any error other than
   * TokenException ends the chain with that error; otherwise the timer tick after backoffPolicy's
   * delay signals the retry. Example: the third TokenException gives attempt 3, so the wait is
   * delayForAttempt(3) ms on scheduler.
   */
  public Publisher<?> retryWithDelay(Flowable<Throwable> retryChain) throws Exception {
    return retryChain
        .zipWith(Flowable.range(1, Integer.MAX_VALUE), RetryResult::new)
        .flatMap(
            retryResult -> {
              if (!(retryResult.error instanceof TokenException)) {
                return Flowable.error(retryResult.error);
              }

              long delay = backoffPolicy.delayForAttempt(retryResult.attempt);
              return Flowable.timer(delay, TimeUnit.MILLISECONDS, scheduler);
            });
  }

  public final Credentials getCredentialsFromString(String authHeader)
      throws TokenException, JSONException {
    if (authHeader == null) {
      // A null header throws TokenException.
      throw new TokenException();
    }

    // An empty header means the last known credentials are still valid.
    if (authHeader.equals("")) {
      if (cachedCredentials != null) {
        return cachedCredentials;
      } else {
        throw new TokenException();
      }
    }

    // Parsed with the clock's current time and keyParser.
    return AdConfigParser.parseAdConfig(authHeader, keyStore.currentTime(), keyParser);
  }

  /**
   * Requests the config and emits one StoredConfig, or an error if parsing fails.
   */
  public void fetchToken(FlowableEmitter<StoredConfig> emitter) throws Exception {
    // Without a config server the load stays pending.
    if (requester.configUrl == null) {
      return;
    }
    // Emits nothing once the subscriber has cancelled; parse failures go to onError instead of
    // being thrown.
    OnResultCallback<String> callback = authHeader -> {
      try {
        if (!emitter.isCancelled()) {
          emitter.onNext(new StoredConfig(getCredentialsFromString(authHeader), 0));
        }
      } catch (JSONException | TokenException e) {
        emitter.onError(e);
      }
    };

    String url = Uri.parse(requester.configUrl).buildUpon().build().toString();
    // The fetch starts only when subscribeAdInfo supplies a connection.
    requester.networkInfo.subscribeAdInfo(connection -> requester.fetchConfig(callback, url, connection));
  }

  public void onTokenReceived(StoredConfig response) throws Exception {
    cachedCredentials = response.config;
    errorReported = false;
  }

  /**
   * Errors other than JSONException propagate and end the retries.
   */
  public final Flowable<? super Throwable> retryOnError(Flowable<Throwable> errors) {
    return errors.flatMap(
        error -> {
          // Only the first error of a failure streak is logged.
          if (!errorReported) {
            errorLogger.log(error);
            errorReported = true;
          }

          if (error instanceof JSONException) {
            return Flowable.timer(RETRY_DELAY, TimeUnit.MILLISECONDS, scheduler);
          } else {
            return Flowable.error(error);
          }
        });
  }

  /**
   * An error paired with its attempt number, built by the zip in retryWithDelay.
   */
  public static class RetryResult {
    public final Throwable error;
    public final int attempt;

    private RetryResult(Throwable error, int attempt) {
      this.error = error;
      this.attempt = attempt;
    }
  }

  public interface Listener {
  }

  /**
   * Its constructor is private, so only this class creates it.
   */
  public static class TokenException extends Exception {
    private TokenException() {
    }
  }
}
