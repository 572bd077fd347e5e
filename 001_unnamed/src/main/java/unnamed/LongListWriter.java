/*
 * On each tick, calls incrementLong on key 0 of the shared LongListRecord and appends the tick to
 * the list under key 2 through a TrackedList view; onFinish calls incrementLong on key 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LongListWriter extends TickingTask {
  public final LongListRecord buffer;

  public LongListWriter(LongListRecord buffer) {
    super(null);
    this.buffer = buffer;
  }

  @Override
  public void onTick(long tick) {
    buffer.incrementLong(0, 1, 0L);
    TaggedMessage store = buffer;
    List stored = (List) store.getField(2);
    List longs;
    if (stored != null && !stored.isEmpty()) {
      // A non-empty stored list is reused; a missing or empty one is replaced by a new list.
      longs = store.new TrackedList<>(2, stored);
    } else {
      // No list stored yet: create one and register it under key 2
      ArrayList created = new ArrayList<>();
      store.setField(2, 1, created);
      longs = store.new TrackedList<>(2, created);
    }
    longs.add(Long.valueOf(tick));
  }

  @Override
  public void onFinish() {
    buffer.incrementLong(1, 1, 0L);
  }
}
