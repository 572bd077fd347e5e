/*
 * Declares an empty class with no declared members.
 */
package unnamed;

public class EmptyHolder4 {
}
