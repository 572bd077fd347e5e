package unnamed;

/**
 * Told how one request of the ad SDK's HTTP client went: the response body, or the HTTP status or
 * error code with its reason.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode, String errorReason);
}
