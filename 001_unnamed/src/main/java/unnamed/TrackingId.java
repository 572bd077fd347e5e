/*
 * Immutable holder for a single string value, not checked for null.
 */
package unnamed;

public final class TrackingId {
   public final String value;

   public TrackingId(String value) {
      this.value = value;
   }
}
