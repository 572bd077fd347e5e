/*
 * Callable variant whose call() declares no checked exception, so callers need no try/catch.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface Supplier<T> extends Callable<T> {

	@Override
	T call();
}
