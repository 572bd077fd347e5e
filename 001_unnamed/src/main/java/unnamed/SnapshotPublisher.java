package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes each statistics snapshot the library publishes on to its sink.
 */
public final class SnapshotPublisher<T> implements Function1<T, Unit> {
    public interface Sink<T> {
        void emit(T value);
    }

    public final Sink<T> sink;

    public SnapshotPublisher(Sink<T> sink) {
        this.sink = sink;
    }

    @Override
    public Unit invoke(T value) {
        sink.emit(value);
        return Unit.INSTANCE;
    }
}
