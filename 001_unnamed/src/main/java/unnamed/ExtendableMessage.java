/*
 * Message whose serialized content here is an optional sparse array of extension entries. The size
 * is the sum of each entry's computeSize, and writing calls each entry's write. A null array means
 * size 0 and no output. Copying goes through the superclass copy and InternalNano.cloneInto.
 */
package unnamed;

import java.io.IOException;

public class ExtendableMessage<M extends ExtendableMessage<M>> extends MessageLite2 {

	public IntKeyedSparseArray extensions;

	@Override
	public void writeTo(ProtoWriter output) throws IOException {
		if (extensions == null) {
			return;
		}
		// Only the first size slots of values hold entries.
		for (int i = 0; i < extensions.size; i++) {
			extensions.values[i].write();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.cloneExtensions();
	}

	@Override
	public int getSerializedSize() {
		int size = 0;
		if (extensions != null) {
			for (int i = 0; i < extensions.size; i++) {
				size += extensions.values[i].computeSize();
			}
		}
		return size;
	}

	@Override
	public MessageLite2 copy() throws CloneNotSupportedException {
		// copy and clone both end in cloneExtensions, so each returns a new instance of the same
		// message type.
		return (ExtendableMessage) clone();
	}

	/**
	 * Copies through the superclass first, then hands both messages to InternalNano.cloneInto.
	 */
	public M cloneExtensions() throws CloneNotSupportedException {
		M clone = (M)super.copy();
		InternalNano.cloneInto(this, clone);
		return clone;
	}
}
