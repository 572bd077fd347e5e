package unnamed;

public interface AdSlotController {
  void refresh();

  boolean isReady();

  int getLoadedCount();

  int getSlotCount();

  HistoryEntry2 getSlot(int index);
}
