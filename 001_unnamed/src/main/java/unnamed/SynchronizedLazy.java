/*
 * Lazy value computed at most once, using double-checked locking: Holder.INSTANCE marks the unset
 * state, the volatile field lets readers skip the lock after initialization, and the initializer
 * is dropped once it has run.
 */
package unnamed;

import java.io.Serializable;
import kotlin.InitializedLazyImpl;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {

   public Function0<? extends T> initializer;
   public volatile Object cachedValue;
   public final Object lock;

   /**
    * Serializes as an already-initialized lazy holding the value, which forces the computation if
    * it has not happened yet.
    */
   private final Object writeReplace() {
      return new InitializedLazyImpl(this.getValue());
   }

   

   public SynchronizedLazy(Function0 initializer, Object lock, int mask) {
      // bit 2 of the mask means the lock argument was left at its default
      if((mask & 2) != 0) {
         lock = null;
      }

      this.initializer = initializer;
      this.cachedValue = (Object)Holder.INSTANCE;
      Object resolvedLock = lock;
      // For example, mask 2 with any lock, or mask 0 with a null lock, makes the instance lock on
      // itself.
      if(lock == null) {
         resolvedLock = (Object)this;
      }

      this.lock = resolvedLock;
   }

   public T getValue() {
      Object _v = this.cachedValue;
      if(_v != Holder.INSTANCE) {
         return (T) _v;
      } else {
         synchronized(this.lock) {
            // Re-read under the lock so a thread that was waiting does not run the initializer a
            // second time.
            Object _v2 = this.cachedValue;
            if(_v2 == Holder.INSTANCE) {
               Function0 init = this.initializer;
               if(init == null) {
                  NullSafeEquality.throwAbstractMethodError();
               }

               _v2 = init.invoke();
               this.cachedValue = _v2;
               this.initializer = (Function0)null;
            }

            return (T) _v2;
         }
      }
   }

   public boolean isInitialized() {
      return this.cachedValue != Holder.INSTANCE;
   }

   public String toString() {
      // Never triggers initialization; getValue is called only once a value exists.
      return this.isInitialized()?String.valueOf(this.getValue()):"Lazy value not initialized yet.";
   }
}
