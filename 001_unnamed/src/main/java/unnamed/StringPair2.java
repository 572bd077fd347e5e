package unnamed;

/**
 * Immutable pair of two strings; the constructor accepts null for either.
 */
public final class StringPair2 {

	public final String key;
	public final String value;

	public StringPair2(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
