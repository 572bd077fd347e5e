/*
 * A task whose result snapshot records its id, source, destination, metadata, current progress,
 * cause, and whether its state is CANCELED.
 */
package unnamed;


public class ResultTask extends BaseTask<TaskResult> {

    public ResultTask(Builder builder) {
        super(builder);
    }

    @Override
    public TaskResult createResult() {
        return new TaskResult(
                id, source, destination, metadata, progress(), State.CANCELED.equals(state), cause, null);
    }
}
