/*
 * Abstract base that makes subclasses comparable to one another; each concrete subclass supplies
 * compareTo.
 */
package unnamed;

public abstract class OrderedItem implements Comparable<OrderedItem> {
}
