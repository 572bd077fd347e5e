package unnamed;

/**
 * The state of the Facebook notification bar that a FacebookBarEvent reports; no caller names a
 * state yet (plainest form).
 */
public enum FacebookBarState {
}
