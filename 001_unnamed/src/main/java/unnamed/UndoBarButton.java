package unnamed;

/**
 * A button of the undo bar: its label and the glyph resource of its icon, 0 for none.
 */
public class UndoBarButton {
    public final CharSequence text;
    public final int icon;

    public UndoBarButton(CharSequence text, int icon) {
        this.text = text;
        this.icon = icon;
    }
}
