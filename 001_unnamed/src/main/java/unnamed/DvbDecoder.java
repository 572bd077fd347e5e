/*
 * Builds a c10 from two values in the first initialization buffer and, on each call, optionally
 * clears its state before wrapping its output in d10.
 */
package unnamed;

import java.util.List;

public final class DvbDecoder extends m00 {

	public final c10 decoder;

	public DvbDecoder(List<byte[]> initializationData) {
		super("DvbDecoder");

		byte[] initializationBuffer = initializationData.get(0);
		// Two big-endian unsigned 16-bit values, e.g. bytes 0x01 0x02 give 258; the buffer needs
		// at least four bytes.
		decoder =
				new c10(((initializationBuffer[0] & 0xFF) << 8) | (initializationBuffer[1] & 0xFF),
						((initializationBuffer[2] & 0xFF) << 8) | (initializationBuffer[3] & 0xFF));
	}

	@Override
	public o00 a(byte[] data, int size, boolean reset)
			throws q00 {
		if (reset) {
			c10.h state = decoder.f;
			state.c.clear();
			state.d.clear();
			state.e.clear();
			state.f.clear();
			state.g.clear();
			state.h = null;
			state.i = null;
		}

		return new d10(decoder.a(data, size));
	}

}
