/*
 * Sends a fixed error to every subscriber: each observer gets an empty disposable, then onError
 * with the stored throwable.
 */
package unnamed;

public final class ErrorPublisher<T> extends Observable2<T> {

    public final Throwable error;


    public ErrorPublisher(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onError(error);
    }
}
