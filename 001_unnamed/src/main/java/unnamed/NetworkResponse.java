package unnamed;

/**
 * The response an interceptor chain returns.
 */
public interface NetworkResponse {
}
