/*
 * Coroutine context element that reports whether its scope is still active; the singleton Key lets
 * code fetch it from a CoroutineContext by that key.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public interface ScopedCallbackInterface extends CoroutineContext.Element
{
    boolean isActive();

    ScopedCallbackInterface.Key KEY = Key.INSTANCE;

    public static final class Key implements CoroutineContext.Key<ScopedCallbackInterface>
    {

        public static final Key INSTANCE = new Key();
        static {
            CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        }
    }
}
