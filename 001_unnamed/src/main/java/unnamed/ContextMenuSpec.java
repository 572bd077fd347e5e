package unnamed;

import java.util.List;

/**
 * A context menu: the options it offers and who hears the choice.
 */
public class ContextMenuSpec {

    /**
     * One entry of the menu: the id reported when it is chosen and its label's string resource.
     */
    public static class ContextMenuOption {
        public final int id;
        public final int label;

        public ContextMenuOption(int id, int label) {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * Supplies a menu's options and acts on the chosen one; true from onOptionSelected closes the
     * menu.
     */
    public interface ContextMenuCallback {
        List<ContextMenuOption> getOptions();

        boolean onOptionSelected(int id);

        default void onPrepare(ContextMenuSpec spec) {
        }

        default void onShow(ContextMenuSpec spec) {
        }
    }

    /**
     * Hears the option chosen in a shown menu, and the menu going away.
     */
    public interface SelectionListener {
        boolean onItemSelected(int id);

        void onDismissed(BaseContextMenu menu);
    }
}
