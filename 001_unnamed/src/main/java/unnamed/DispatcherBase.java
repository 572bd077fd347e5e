/*
 * Abstract CoroutineDispatcher that adds no members, leaving all dispatch behavior to subclasses.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class DispatcherBase extends CoroutineDispatcher {

}
