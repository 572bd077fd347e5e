/*
 * Declares refreshing a set of slots, checking readiness, and reading slot counts and slots by
 * index.
 */
package unnamed;

public interface AdSlotController {
  void refresh();

  boolean isReady();

  int getLoadedCount();

  int getSlotCount();

  NavigationHistoryEntry getSlot(int index);
}
