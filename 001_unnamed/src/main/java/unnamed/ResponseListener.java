package unnamed;

/**
 * Completion of a request whose body is not read.
 */
public interface ResponseListener {
    void onSuccess();

    void onFailure(boolean z, String message);
}
