/*
 * Holds one shared static logger created with a fixed tag.
 */
package unnamed;

public final class GoogleSignInLogHolder {
    public static SignInLogger logger = new SignInLogger("GoogleSignInCommon");
}
