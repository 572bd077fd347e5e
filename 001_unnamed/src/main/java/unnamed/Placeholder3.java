/*
 * Declares an empty class with no members.
 */
package unnamed;

public class Placeholder3 {
}
