package unnamed;

/** Says whether a dialog may be shown at once or has to wait its turn in the dialog queue. */
public class DialogPolicy {
    // Nothing holds dialogs back yet, so they show at once.
    public boolean showImmediately = true;

    public boolean canShowImmediately() {
        return showImmediately;
    }
}
