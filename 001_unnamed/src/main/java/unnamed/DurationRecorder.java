package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts starts, ticks and finishes in fields 0, 1 and 2 of a notification duration record and
 * appends each tick's value to the list in field 3.
 */
public final class DurationRecorder extends TickingTask {
    public final MergeableRecord record;

    public DurationRecorder(MergeableRecord record) {
        super(null);
        this.record = record;
    }

    @Override
    public void onStart() {
        record.incrementLong(0, 1, 0L);
    }

    @Override
    public void onTick(long value) {
        record.incrementLong(1, 1, 0L);
        List stored = (List) record.getField(3);
        List values;
        if (stored != null && !stored.isEmpty()) {
            values = record.new TrackedList<>(3, stored);
        } else {
            ArrayList created = new ArrayList();
            record.setField(3, 1, created);
            values = record.new TrackedList<>(3, created);
        }
        values.add(Long.valueOf(value));
    }

    @Override
    public void onFinish() {
        record.incrementLong(2, 1, 0L);
    }
}
