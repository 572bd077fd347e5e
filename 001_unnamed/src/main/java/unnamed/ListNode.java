package unnamed;

/**
 * Base of list nodes; no members.
 */
public class ListNode {
}
