/*
 * Accumulates a hash starting from 1: each step takes 31 times the running value and adds the
 * element's hash. A null adds 0, and a boolean adds 1 or 0.
 */
package unnamed;

public class HashBuilder {
   public int hash = 1;

   public HashBuilder addObject(Object value) {
      this.hash = 31 * this.hash + (value == null ? 0 : value.hashCode());
      return this;
   }

   public final HashBuilder addBoolean(boolean value) {
      this.hash = 31 * this.hash + (value ? 1 : 0);
      return this;
   }
}
