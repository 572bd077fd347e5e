/*
 * Callbacks for an AdxNativeAd channel becoming connected and disconnected.
 */
package unnamed;

public interface ChannelListener {

	void onConnected(final AdxNativeAd channel);

	void onDisconnected(final AdxNativeAd channel);
}
