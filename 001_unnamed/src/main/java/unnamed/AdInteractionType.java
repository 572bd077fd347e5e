/*
 * Three kinds of ad interaction, each carrying a label equal to its constant name.
 */
package unnamed;

public enum AdInteractionType {
   CLICK("CLICK"),
   IMPRESSION("IMPRESSION"),
   OTHER("OTHER");

   public final String label;

   private AdInteractionType(String label) {
      this.label = label;
   }
}
