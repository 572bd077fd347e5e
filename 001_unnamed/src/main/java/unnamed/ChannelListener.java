package unnamed;

/**
 * Notified when a channel connects or disconnects.
 */
public interface ChannelListener {

	void onConnected(final NativeAdLoader2 channel);

	void onDisconnected(final NativeAdLoader2 channel);
}
