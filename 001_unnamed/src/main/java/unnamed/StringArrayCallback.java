/*
 * Result callback whose result is a String array.
 */
package unnamed;

public interface StringArrayCallback extends OnResultCallback<String[]> {}
