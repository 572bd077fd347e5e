package unnamed;

/**
 * An image record in a document header's list (field 11). No code here builds one yet.
 */
public abstract class ImageRef extends TaggedMessage {
    protected ImageRef() {
        super(753, -1);
    }
}
