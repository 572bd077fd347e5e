/*
 * A Single holding one fixed value. Each subscriber first receives a ScalarDisposable through
 * onResult, then run() is called on it, and call() returns the same value synchronously.
 */
package unnamed;

public final class JustSingle<T> extends Single<T> implements Supplier<T> {

    public final T value;

    public JustSingle(T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> callback) {
        ScalarDisposable<T> ud = new ScalarDisposable<>(callback, value);
        callback.onResult(ud);
        ud.run();
    }

    @Override
    public T call() {
        return value;
    }
}
