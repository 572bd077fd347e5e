/*
 * Holds one fixed value: call returns it, and each subscriber gets an empty disposable followed by
 * onSuccess with that same value.
 */
package unnamed;

public final class SingleValue<T> extends SingleSource<T> implements Supplier<T> {

    public SingleValue(T value) {
        this.value = value;
    }


    @Override
    public T call() {
        return value;
    }

    @Override
    public void subscribeActual(ResultCallback<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }

    public final T value;
}
