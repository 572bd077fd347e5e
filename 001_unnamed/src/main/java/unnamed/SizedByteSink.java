/*
 * Contract for a sink that takes whole byte arrays and reports a size.
 */
package unnamed;

public interface SizedByteSink {
	long size();
	void write(byte[] b);
}
