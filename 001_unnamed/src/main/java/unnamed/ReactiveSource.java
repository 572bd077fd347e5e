/*
 * Marker interface: a Kotlin Continuation of T with no members of its own.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ReactiveSource<T> extends Continuation<T> {
}
