package unnamed;

/**
 * Base of sign-in streams; no members.
 */
public class BaseSignInStream {
}
