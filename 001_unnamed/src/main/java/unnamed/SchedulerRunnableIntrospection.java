package unnamed;

/**
 * Marks a scheduled task whose run can be cancelled through its future.
 */
public interface SchedulerRunnableIntrospection {
}
