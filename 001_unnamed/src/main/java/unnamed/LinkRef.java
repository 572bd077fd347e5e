package unnamed;

/**
 * A link record in a document header's list (field 10). No code here builds one yet.
 */
public abstract class LinkRef extends TaggedMessage {
    protected LinkRef() {
        super(753, -1);
    }
}
