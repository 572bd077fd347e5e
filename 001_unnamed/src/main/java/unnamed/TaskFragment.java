package unnamed;

/**
 * A fragment for one task, such as adding or editing a favourite. It is shown in the task
 * container, and other fragments wait while it shows.
 */
public interface TaskFragment {
}
