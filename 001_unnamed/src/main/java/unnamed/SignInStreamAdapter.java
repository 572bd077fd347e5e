/*
 * Declares a subclass of BaseSignInStream with no members of its own, so it behaves exactly as its
 * base class.
 */
package unnamed;

public class SignInStreamAdapter extends BaseSignInStream {
}
