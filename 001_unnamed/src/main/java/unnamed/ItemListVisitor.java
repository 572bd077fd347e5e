/*
 * Declares one callback that walks or edits a list of LinkableNode through its ListIterator.
 */
package unnamed;

import java.util.ListIterator;

public interface ItemListVisitor {
    public abstract void visit(ListIterator<LinkableNode> iterator);
}
