package unnamed;

/**
 * The sync status, held by AppServices.
 */
public class SyncStatusStore {
}
