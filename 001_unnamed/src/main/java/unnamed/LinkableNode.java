/*
 * Graph node with a name, whose links are set by passing it lists of parent and child nodes.
 */
package unnamed;

import java.util.List;

public interface LinkableNode {

    void linkNodes(List<LinkableNode> parents, List<LinkableNode> children);

    String getName();
}
