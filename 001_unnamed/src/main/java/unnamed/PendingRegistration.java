package unnamed;

/**
 * Something waiting for a popup to be shown; told once how the wait ended.
 */
public interface PendingRegistration {
    enum Reason {
        SHOWN,
        CANCELLED
    }

    void complete(Reason reason);
}
