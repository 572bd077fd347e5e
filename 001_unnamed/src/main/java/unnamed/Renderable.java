/*
 * Combines ActionDispatcher and LinkableNode into one type without adding members.
 */
package unnamed;

public interface Renderable extends ActionDispatcher, LinkableNode {
}
