package unnamed;

/**
 * A completable that fails at once with the given error.
 */
public final class ErrorSource extends Completable {
    public final Throwable error;

    public ErrorSource(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(LoadListener observer) {
        observer.onResult(EmptyDisposable.INSTANCE);
        observer.onError(error);
    }
}
