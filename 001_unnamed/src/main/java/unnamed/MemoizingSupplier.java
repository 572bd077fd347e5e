/*
 * Wraps a Provider so its get runs at most once per instance, and every later call returns the
 * cached result, even when that result is null.
 */
package unnamed;

import java.io.Serializable;

public final class MemoizingSupplier<T> implements Provider<T>, Serializable {

	public final Provider<T> delegate;
	/**
	 * Set after value is written, and volatile, so a thread that reads true also sees the cached
	 * value. Both fields are transient, so a deserialized copy calls the delegate again.
	 */
	public transient volatile boolean initialized;
	public transient T value;

	public MemoizingSupplier(Provider<T> delegate) {
		if (delegate == null) {
			throw new NullPointerException();
		}

		this.delegate = delegate;
	}

	@Override
	public final T get() {
		// A 2-field variant of Double Checked Locking.
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					T t = delegate.get();
					value = t;
					initialized = true;
					return t;
				}
			}
		}
		return value;
	}

	@Override
	public final String toString() {
		Object delegate;
		if (initialized) {
			String valueToString = String.valueOf(value);
			// 25 is the length of the fixed text around the value. The 19 below is the length of
			// "Suppliers.memoize(" plus ")".
			delegate = BuilderUtil.buildIntStrStrStr(valueToString.length()+25,
					"<supplier that returned ",
					valueToString,
					">");
		} else {
			delegate = this.delegate;
		}

		String delegateToString = String.valueOf(delegate);
		return BuilderUtil.buildIntStrStrStr(delegateToString.length()+19,
				"Suppliers.memoize(", delegateToString, ")");
	}
}
