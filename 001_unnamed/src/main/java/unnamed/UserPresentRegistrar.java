package unnamed;

/**
 * The registration for the user-present broadcast, held by AppServices.
 */
public class UserPresentRegistrar {
}
