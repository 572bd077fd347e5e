package unnamed;

/**
 * Reads bytes from a source.
 */
@SuppressWarnings("WeakerAccess")
public class ByteStringReader {

	public final byte[] bytes;
	public int position;

	/**
	 * Creates a ByteStringReader to read bytes from a string.
	 *
	 * @param source String to read from.
	 */
	public ByteStringReader(String source) {
		// getBytes() uses the platform default charset, so a non-ASCII character can become
		// several bytes.
		this.bytes = source.getBytes();
		this.position = 0;
	}

	/**
	 * @return True if the end of the source hasn't been reached, false otherwise.
	 */
	public boolean hasNext() {
		return position < bytes.length;
	}

	/**
	 * @return Next byte from source, or 0 if the end has been reached.
	 */
	public char next() {
		if (position >= bytes.length) {
			return 0;
		}
		// The signed cast turns bytes 0x80..0xFF into chars 0xFF80..0xFFFF. A real zero byte
		// cannot be told apart from the end marker 0.
		char ch = (char) bytes[position];
		position += 1;
		return ch;
	}

	/**
	 * @return The next char in the source without incrementing, or 0 at the end.
	 */
	public char peek() {
		if (position < bytes.length) {
			return (char) bytes[position];
		} else {
			return 0;
		}
	}
}
