/*
 * Immutable pair of a key and its string value.
 */
package unnamed;

public final class GlRendererInfo {

	public final String key;
	public final String value;

	public GlRendererInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
