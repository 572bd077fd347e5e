/*
 * A ClientConfig subclass that adds no fields or behavior of its own.
 */
package unnamed;

public class EmptyClientConfig extends ClientConfig {
}
