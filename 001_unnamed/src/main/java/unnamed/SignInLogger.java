package unnamed;

/**
 * Logger tagged with a sign-in component name.
 */
public final class SignInLogger {
    public final String tag;

    public SignInLogger(String tag) {
        this.tag = tag;
    }
}
