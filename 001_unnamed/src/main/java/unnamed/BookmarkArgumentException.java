/*
 * Unchecked exception for an invalid bookmark argument, carrying only a message.
 */
package unnamed;

public class BookmarkArgumentException extends IllegalArgumentException {
	public BookmarkArgumentException(String message) {
		super(message);
	}
}
