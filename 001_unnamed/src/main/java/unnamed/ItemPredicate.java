/*
 * Declares one yes-or-no test on a single Download.
 */
package unnamed;

public interface ItemPredicate {
    boolean test(Download download);
}
