/*
 * A store that reads entries from CookieSyncController's cache after calling ensureInitialized and
 * refresh, and writes entries back through update.
 */
package unnamed;

import java.util.List;

public class ItemStore implements CookieSyncStore {
   public List<CookieEntry> getEntries() {
      CookieSyncController.ensureInitialized();
      CookieSyncController.cache.refresh();
      return CookieSyncController.cache.getEntries();
   }

   public void setEntries(List<CookieEntry> entries) {
      CookieSyncController.update(false, entries);
   }
}
