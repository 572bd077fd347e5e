/*
 * Subclass of ListNode that adds no fields or methods of its own.
 */
package unnamed;

public class PlaceholderBase extends ListNode {
}
