/*
 * Six possible results of an update check, with no data or behavior of their own.
 */
package unnamed;

public enum UpdateStatus {
    NOT_INSTALLED,
    UP_TO_DATE,
    WRONG_SIZE,
    WRONG_VERSION,
    INVALID,
    LOCAL_UPDATE_EXIST,
}
