package unnamed;

/**
 * Where a pending result comes from: load starts it and answers the callback once.
 */
public interface ResultLoader {
    void load(PendingResult.ResultCallback callback);
}
