package unnamed;

/**
 * Default has ordinal 0 and Priority 1. Reordering changes those values.
 */
public enum PriorityMode {
  Default,
  Priority
}
