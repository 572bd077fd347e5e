/*
 * Emits one stored value: each subscriber synchronously gets an empty disposable, then onSuccess
 * with that value.
 */
package unnamed;

public final class SingleJust<T> extends Observable2<T> {

    public final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }

}
