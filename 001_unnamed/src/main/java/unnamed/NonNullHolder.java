/*
 * Wraps a value that must not be null, rejecting null at construction with
 * IllegalArgumentException.
 */
package unnamed;

public class NonNullHolder<T> {
   public final T value;

   public NonNullHolder(T value) {
      if(value == null) {
         throw new IllegalArgumentException("Wrapped Object can not be null.");
      } else {
         this.value = value;
      }
   }
}
