/*
 * Value source specialised to Integer values, adding no members of its own.
 */
package unnamed;

public interface IntegerValueSource extends ValueSource<Integer> {}
