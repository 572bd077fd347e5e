/*
 * Mirrors a ticking task's lifecycle onto a TaskTickRecord. Start sets state 1, each tick sets 0,
 * stop sets 2 and finish sets 3. Every tick value is also appended to the list in the record's
 * field 4.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TimestampRecorder extends TickingTask {
    public final TaskTickRecord recorder;

    public TimestampRecorder(TaskTickRecord recorder) {
        super(null);
        this.recorder = recorder;
    }

    @Override
    public void onStart() {
        this.recorder.setState(1);
    }

    @Override
    public void onTick(long tick) {
        this.recorder.setState(0);
        TaggedMessage message = this.recorder;
        List list = (List) message.getField(4);
        List values;
        // A null or empty field 4 is replaced by a new ArrayList stored through setField before
        // the append. Either way, the add goes through a TrackedList bound to slot 4.
        if (list != null && !list.isEmpty()) {
            values = message.new TrackedList<>(4, list);
        } else {
            ArrayList created = new ArrayList();
            message.setField(4, 1, created);
            values = message.new TrackedList<>(4, created);
        }
        values.add(Long.valueOf(tick));
    }

    @Override
    public void onStop() {
        this.recorder.setState(2);
    }

    @Override
    public void onFinish() {
        this.recorder.setState(3);
    }
}
