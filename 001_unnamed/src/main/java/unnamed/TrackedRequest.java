/*
 * Element node that also drops a removed entry from its own listener set, after the parent has
 * removed it.
 */
package unnamed;

public class TrackedRequest extends ElementNode
{
    public final ListenerSet listeners = new ListenerSet();

    public TrackedRequest(ParentNode parent, String id, DomType domType) {
        super(parent, id, domType);
    }

    @Override
    public void removeEntry(Node entry)
    {
        super.removeEntry(entry);
        this.listeners.remove(entry);
    }
}
