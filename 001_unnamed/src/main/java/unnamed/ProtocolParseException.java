/*
 * IOException raised while decoding protocol messages. Its static factories build it with fixed
 * messages for truncated input, a zero tag, a failed parse or invalid UTF-8.
 */
package unnamed;

import java.io.IOException;

public class ProtocolParseException extends IOException {

	public ProtocolParseException(final String description) {
		super(description);
	}

	/**
	 * For input that ends inside a field, or an embedded length that overstates its data.
	 */
	public static ProtocolParseException truncatedMessageException() {
		return new ProtocolParseException(
			"While parsing a protocol message, the input ended unexpectedly " +
				"in the middle of a field.  This could mean either that the " +
				"input has been truncated or that an embedded message " +
				"misreported its own length.");
	}

	public static ProtocolParseException invalidTagException() {
		return new ProtocolParseException(
			"Protocol message contained an invalid tag (zero).");
	}

	/**
	 * Unlike the other factories, this one returns a WireTypeException.
	 */
	public static WireTypeException invalidWireTypeException() {
		return new WireTypeException(
			"Protocol message tag had invalid wire type.");
	}

	public static ProtocolParseException parseFailedException() {
		return new ProtocolParseException(
			"Failed to parse the message.");
	}

	public static ProtocolParseException invalidUtf8Exception() {
		return new ProtocolParseException(
			"Protocol message had invalid UTF-8.");
	}

}
