/*
 * Holds slot storage for one coroutine context: an Object array of the given capacity, a size
 * count starting at zero, and the owning CoroutineContext.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class ThreadState {
   public int size;
   public final CoroutineContext owner;
   public Object[] items;

   public ThreadState(CoroutineContext owner, int capacity) {
      this.owner = owner;
      this.items = new Object[capacity];
   }

   public final CoroutineContext getOwner() {
      return this.owner;
   }
}
