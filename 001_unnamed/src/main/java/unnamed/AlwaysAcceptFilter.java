package unnamed;

/**
 * A filter that always accepts any download.
 */
public class AlwaysAcceptFilter implements ItemPredicate {

   @Override
   public boolean test(Download download) {
      // No download is ever rejected.
      return true;
   }
}
