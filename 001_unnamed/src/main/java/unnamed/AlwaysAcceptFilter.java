package unnamed;

/**
 * A filter that always accepts any download.
 */
public class AlwaysAcceptFilter implements FilterInterface {

   @Override
   public boolean accept(Download download) {
      // No download is ever rejected.
      return true;
   }
}
