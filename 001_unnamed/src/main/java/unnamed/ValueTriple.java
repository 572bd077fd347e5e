/*
 * Immutable holder for three string values set once in the constructor.
 */
package unnamed;

public class ValueTriple {
   public final String first;
   public final String second;
   public final String third;

   public ValueTriple(String first, String second, String third, float weight) {
      this.first = first;
      this.second = second;
      this.third = third;
   }
}
