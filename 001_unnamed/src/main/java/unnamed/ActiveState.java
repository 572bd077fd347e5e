/*
 * Stateless singleton State whose string form is the label Active.
 */
package unnamed;


public final class ActiveState implements State {
   public static final ActiveState INSTANCE = new ActiveState();

   @Override
   public String toString() {
      return "Active";
   }
}
