package unnamed;

/**
 * The step a request has reached, and the last step its progress tracker recorded.
 */
public class RequestState {
    public final ProgressTracker progressTracker = new ProgressTracker();
    public int step;

    public int currentStep() {
        return step;
    }

    public static class ProgressTracker {
        public int lastStep = -1;

        public void record(int step) {
            lastStep = step;
        }
    }
}
