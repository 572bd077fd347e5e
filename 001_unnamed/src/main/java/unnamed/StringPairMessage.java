/*
 * Protocol buffer nano message with two string fields numbered 1 and 2. Empty or null strings are
 * neither written nor counted in the size. Tags it doesn't know are kept as unknown field data,
 * which super.writeTo emits and which equals and hashCode take into account.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

/**
 * Message carrying two string fields.
 */
public final class StringPairMessage extends ExtendableMessageNano<StringPairMessage> implements
		Cloneable {
	public static volatile StringPairMessage[] defaultInstances;

	/**
	 * Double-checked lazy init under the library's shared lock; the shared instance is an empty
	 * array, so every caller gets the same zero-length array.
	 */
	public static StringPairMessage[] getDefaultInstances() {
		if (defaultInstances == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (defaultInstances == null) {
					defaultInstances = new StringPairMessage[0];
				}
			}
		}
		return defaultInstances;
	}

	public String label;
	public String detail;

	/**
	 * Fields start as empty strings, so a fresh message serializes to zero bytes of its own; a
	 * cachedSize of -1 marks the size as not yet computed.
	 */
	public StringPairMessage() {
		this.label = "";
		this.detail = "";
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * Fields go out in number order, followed by any retained unknown fields.
	 */
	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		String value = this.label;
		if (value != null && !value.equals("")) {
			output.writeString(1, this.label);
		}
		value = this.detail;
		if (value != null && !value.equals("")) {
			output.writeString(2, this.detail);
		}
		super.writeTo(output);
	}

	/**
	 * Mirrors writeTo: each string counts only when non-empty. The result of super.computeSize()
	 * is added to the returned size.
	 */
	@Override
	public final StringPairMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
		// A tag is the field number shifted left by three, OR'd with the wire type, so
		// length-delimited field 1 is 1<<3|2 = 10 and field 2 is 2<<3|2 = 18. Tag 0 means the
		// input ended, and a false return from storeUnknownField also stops reading.
		while (true) {
			int tag = input.readTag();
			if (tag == 0) {
				return this;
			} else if (tag == 10) {
				this.label = input.readString();
			} else if (tag == 18) {
				this.detail = input.readString();
			} else if (!storeUnknownField(input, tag)) {
				return this;
			}
		}
	}

	@Override
	public final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		String value = this.label;
		// An empty label adds nothing, so only the detail's size can be added before returning.
		if (value == null || value.equals("")) {
			value = this.detail;
			if (value != null && !value.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, this.detail);
			}
			return size;
		}
		size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
		value = this.detail;
		if (value != null && !value.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, this.detail);
		}
		return size;
	}

	@Override
	public final StringPairMessage clone() throws CloneNotSupportedException {
		// The class implements Cloneable, so super.clone is not expected to throw, and a failure
		// is turned into an AssertionError.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public final MessageNano copy() throws CloneNotSupportedException {
		return clone();
	}

	public final ExtendableMessageNano<StringPairMessage> copyMessage() throws CloneNotSupportedException {
		return clone();
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StringPairMessage)) {
			return false;
		}
		StringPairMessage other = (StringPairMessage) o;
		String value = this.label;
		if (value == null) {
			if (other.label != null) {
				return false;
			}
		} else if (!value.equals(other.label)) {
			return false;
		}
		value = this.detail;
		if (value == null) {
			if (other.detail != null) {
				return false;
			}
		} else if (!value.equals(other.detail)) {
			return false;
		}
		// Null and empty unknown field data count as equal, so a parsed message without extras
		// matches a freshly built one.
		if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
			if (other.unknownFieldData == null
					|| other.unknownFieldData.isEmpty()) {
				return true;
			}
			return false;
		}
		return this.unknownFieldData.equals(other.unknownFieldData);
	}

	@Override
	public final int hashCode() {
		int unknownFieldsHash;
		// Starts from 527 plus the class name's hash, multiplies by 31, and then folds in the
		// label and the detail with a factor of 31 each; a null string adds 0, and empty unknown
		// data adds 0, matching equals.
		int result = (StringPairMessage.class.getName().hashCode() + 527)
				* 31;
		String value = this.label;
		int withLabel = (result + (value == null ? 0 : value.hashCode())) * 31;
		value = this.detail;
		int withDetail = (withLabel + (value == null ? 0 : value.hashCode())) * 31;
		if (this.unknownFieldData == null || this.unknownFieldData.isEmpty()) {
			unknownFieldsHash = 0;
		} else {
			unknownFieldsHash = this.unknownFieldData.hashCode();
		}
		return withDetail + unknownFieldsHash;
	}
}
