/*
 * Supplies a Result on request through its single method getResult.
 */
package unnamed;

public interface ResultSupplier {

    Result getResult();
}
