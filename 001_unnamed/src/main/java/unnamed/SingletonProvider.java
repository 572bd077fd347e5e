/*
 * Creates its value on the first resolve and returns that same instance afterwards. If create
 * yields null, resolve throws IllegalStateException and tries to create the value again on the
 * next call.
 */
package unnamed;

public final class SingletonProvider<T> extends BaseProvider<T> {
    public T instance;

    public SingletonProvider(ResultSource<T> resultSource) {
        super(resultSource);
    }

    @Override
    public <T> T resolve(ResolveRequest dependencyResolver) {
        if (this.instance == null) {
            this.instance = create(dependencyResolver);
        }
        Object singleInstance = this.instance;
        if (!(singleInstance instanceof Object)) {
            singleInstance = null;
        }
        Object result = singleInstance;
        if (result != null) {
            return (T) result;
        }
        throw new IllegalStateException(("Single instance created couldn't return value".toString()));
    }
}
