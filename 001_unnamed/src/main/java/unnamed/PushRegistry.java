package unnamed;

/**
 * Application-wide push registrations, made on first use by AppServices.
 */
public class PushRegistry {
}
