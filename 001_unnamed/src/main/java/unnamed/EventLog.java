package unnamed;

/**
 * Deferred events of a session are recorded through its recorder.
 */
public final class EventLog {
    public interface Recorder {
        void record(String name, long deferTime, long execTime);
    }

    public static class EventSession {
        public final Recorder recorder;

        public EventSession(Recorder recorder) {
            this.recorder = recorder;
        }
    }
}
