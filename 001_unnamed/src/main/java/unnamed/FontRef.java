package unnamed;

/**
 * A font record in a document header's list (field 12). No code here builds one yet.
 */
public abstract class FontRef extends TaggedMessage {
    protected FontRef() {
        super(753, -1);
    }
}
