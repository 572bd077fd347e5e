package unnamed;

/**
 * Shows the shopping assistant's dialogs over the main UI and tells its listeners when that UI can
 * show them.
 */
public interface AssistantDialogHost {
    /** The user's answer to a dialog. */
    enum Result {
        POSITIVE,
        NEGATIVE,
        CANCEL
    }

    interface Listener {
        void onUiAvailable();

        void onUiUnavailable();
    }
}
