package unnamed;

/**
 * Holds the target whose process step a {@link TaskStackRunnable} runs.
 */
public final class TaskStack {
    public interface Target {
        void process();
    }

    public final Target target;

    public TaskStack(Target target) {
        this.target = target;
    }
}
