package unnamed;

/**
 * A question whether to save a password for a page; told once how the user answered.
 */
public interface PasswordPrompt {
    enum Result {
        POSITIVE,
        NEGATIVE,
        CANCELLED
    }

    void onResult(Result result);
}
