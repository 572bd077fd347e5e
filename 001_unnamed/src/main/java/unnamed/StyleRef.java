package unnamed;

/**
 * A style record in a document header's list (field 7). No code here builds one yet.
 */
public abstract class StyleRef extends TaggedMessage {
    protected StyleRef() {
        super(753, -1);
    }
}
