package unnamed;

/**
 * The config an action list is built with, read from the session's config holder.
 */
public class ActionListConfig {
}
