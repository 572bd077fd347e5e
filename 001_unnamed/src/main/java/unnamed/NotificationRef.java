package unnamed;

/**
 * Told when the download icon animation has closed the confirmation sheet.
 */
public interface NotificationRef {
    void onSheetClosed();
}
