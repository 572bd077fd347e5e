/*
 * Checked exception with no message or extra fields, carrying only its type.
 */
package unnamed;

public class GenericException extends Exception {}
