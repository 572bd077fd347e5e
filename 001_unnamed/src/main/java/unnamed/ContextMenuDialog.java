package unnamed;

/**
 * The menu shown over selected page text; its listener hears the chosen action and the menu
 * going away.
 */
public interface ContextMenuDialog {
    interface Listener {
        void onContextMenuAction(int id, ContextMenuParams params);

        void onContextMenuDismissed(ContextMenuDialog ctxMenu);
    }
}
