package unnamed;

/**
 * Lets the app take over clicks on ad SDK views: web pages it denies, store links it opens itself,
 * and downloads it handles.
 */
public interface ClickInterceptor {
    boolean isDenied(String url);

    boolean isAllowed(String url);

    boolean matches(String url, String body);
}
