package unnamed;

/**
 * Callback that receives an emitter and may throw while handling it.
 *
 * @param <T> handled object
 */
public interface ThrowingCallback<T> {

    /**
     * Gets the emitter and may throw any exception.
     */
    void run(Emitter<T> emitter) throws Exception;

}
