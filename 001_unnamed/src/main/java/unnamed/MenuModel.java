package unnamed;

/**
 * The entries of a menu of coloured buttons.
 */
public class MenuModel {

    /**
     * One button: its title, background colour and icon resources.
     */
    public static class Item {
        public final int titleRes;
        public final int colorRes;
        public final int iconRes;

        public Item(int titleRes, int colorRes, int iconRes) {
            this.titleRes = titleRes;
            this.colorRes = colorRes;
            this.iconRes = iconRes;
        }
    }
}
