package unnamed;

/**
 * Invoker subtype nesting an empty generic marker interface and a sub-interface that also extends
 * kotlin.Function.
 */
public interface Deferred<R> extends Invoker<R> {

	interface DeferredBase<R> {

	}

	interface DeferredFull<R> extends DeferredBase<R>, kotlin.Function<R> {
	}
}
