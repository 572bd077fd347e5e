/*
 * Joins Spec and Cloneable into one type without adding members.
 */
package unnamed;

public interface CloneableSpec extends Spec, Cloneable {

}
