package unnamed;

/**
 * Notified when a node is added to or removed from an ordering, together with the node's position
 * in that order.
 */
public interface ItemCallback {

  public void onItemAdded(Node item, int orderIndex);

  public void onItemRemoved(Node item, int orderIndex);
}
