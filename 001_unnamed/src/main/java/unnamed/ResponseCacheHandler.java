package unnamed;

/**
 * An HTTP response cache: looks a URL up, decides what a new response may keep, and runs its
 * store work on its own executor.
 */
public interface ResponseCacheHandler {
    HttpResponse get(String url);

    HttpResponse resolveResponse(String url, HttpClient.RequestConfig.HttpMethod method, HttpResponse response);

    void execute(Runnable runnable);
}
