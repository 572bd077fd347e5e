package unnamed;

/**
 * Each label equals its constant's name, e.g. CLICK has label "CLICK".
 */
public enum AdEventType2 {
   CLICK("CLICK"),
   IMPRESSION("IMPRESSION"),
   OTHER("OTHER");

   public final String label;

   private AdEventType2(String label) {
      this.label = label;
   }
}
