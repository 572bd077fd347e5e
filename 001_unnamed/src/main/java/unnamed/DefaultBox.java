/*
 * A z10 that passes its arguments through and always returns 0 from a().
 */
package unnamed;

public final class DefaultBox extends z10 {
	public DefaultBox(f00 formats, int initialPosition) {
		super(formats, initialPosition);
	}

	@Override
	public int a() {
		return 0;
	}

}
