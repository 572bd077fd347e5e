package unnamed;

/**
 * The current state of the update process.
 */
public enum UpdateState
{
    /**
     * Used when the state has not been determined yet.
     */
    UNKNOWN,
    /**
     * An update check is currently in progress.
     */
    CHECK_IN_PROGRESS,
    /**
     * An explicitly requested update check is currently in progress.
     */
    EXPLICIT_CHECK_IN_PROGRESS,
    /**
     * No update is available.
     */
    UPDATE_NOT_AVAILABLE,
    /**
     * An update is available.
     */
    UPDATE_AVAILABLE,
    /**
     * An update is currently being downloaded.
     */
    DOWNLOADING,
    /**
     * An update is ready for installation.
     */
    READY_FOR_INSTALL,
    /**
     * An update is currently being installed.
     */
    INSTALLING,
    /**
     * An update was installed.
     */
    INSTALLED,
    /**
     * The last attempt failed in a way that may pass, as distinct from a final outcome.
     */
    TEMPORARY_FAILURE,
}
