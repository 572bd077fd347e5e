/*
 * Declares allow and deny checks on addresses, plus regex matching.
 */
package unnamed;

public interface StringChecker extends WebViewConfig {
    boolean isAllowed(String address);

    boolean isDenied(String address);

    boolean matches(String regex, String str);
}
