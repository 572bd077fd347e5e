package unnamed;

import java.io.IOException;

/**
 * A writable destination for bytes.
 */
public abstract class ByteSink
{
	public ByteSink() {
	}

	public abstract void write(byte[] buf, int offset, int length) throws
			IOException;
}
