package unnamed;

/**
 * Singleton; the private constructor keeps INSTANCE as the only instance.
 */
public final class UserListParser implements ListParser {

    public static final UserListParser INSTANCE = new UserListParser();

    private UserListParser() {
    }
}
