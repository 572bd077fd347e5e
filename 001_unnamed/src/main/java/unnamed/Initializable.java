/*
 * Reports whether an object is initialized and gives its provider.
 */
package unnamed;

public interface Initializable {
	public boolean isInitialized();
	public MessageLiteInterface getProvider();
}
