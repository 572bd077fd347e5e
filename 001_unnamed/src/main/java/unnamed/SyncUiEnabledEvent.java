package unnamed;

/**
 * Posted once, when the sync screens are first shown.
 */
public class SyncUiEnabledEvent {
}
