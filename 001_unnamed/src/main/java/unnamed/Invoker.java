/*
 * A Kotlin Function whose invoke takes any number of untyped arguments.
 */
package unnamed;

import kotlin.Function;

public interface Invoker<R> extends Function<R> {
    R invoke(Object... args);
}
