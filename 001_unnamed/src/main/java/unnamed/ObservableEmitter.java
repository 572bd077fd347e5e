package unnamed;

/**
 * What the body of a created observable sends its end through, and ties its own clean-up to.
 */
public interface ObservableEmitter {
    void setCancellable(Cancellable c);

    void setDisposable(Disposable d);

    /**
     * @return false when the subscriber has already ended or gone, so the error was not delivered
     */
    boolean tryOnError(Throwable t);

    void onComplete();
}
