package unnamed;

/**
 * Base of interceptors; no members.
 */
public interface BaseInterceptor {
}
