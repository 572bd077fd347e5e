package unnamed;

/**
 * A theme record in a document header's list (field 9). No code here builds one yet.
 */
public abstract class ThemeRef extends TaggedMessage {
    protected ThemeRef() {
        super(753, -1);
    }
}
