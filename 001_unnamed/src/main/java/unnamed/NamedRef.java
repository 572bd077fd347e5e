/*
 * Immutable pair of client parameters and a string id.
 */
package unnamed;

public class NamedRef {
    public final ClientParams source;
    public final String id;

    public NamedRef(ClientParams source, String id) {
        this.source = source;
        this.id = id;
    }
}
