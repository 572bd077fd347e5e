/*
 * Collects exactly size bytes through a ByteWriter over a fixed buffer, then hands the filled
 * buffer out as a ByteResult.
 */
package unnamed;

public final class ByteArrayBuilder {

	public final byte[] buffer;
	public final ByteWriter output;
	
	public ByteArrayBuilder(int size, ByteIterator input) {
		this.buffer = new byte[size];
		this.output = ByteWriter.newInstance(buffer);
	}

	public final ByteResult build() {
		if (output.spaceLeft() != 0) {
			throw new IllegalStateException("Did not write as much data as expected.");
		}
		return new ByteArrayResult(buffer);
	}
}
