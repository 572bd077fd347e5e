package unnamed;

/**
 * Contains helper methods related to priorities.
 */
public final class PriorityHelper {

    /**
     * Returns the priority of the given loader, which is always 1.
     *
     * @param loader the {@link NetworkAdLoader} to check
     * @return the int representing the priority
     */
    public static int getPriority(NetworkAdLoader loader) {
        return 1;
    }
}
