package unnamed;

/**
 * Whether ads are on, with listeners told when that changes.
 */
public interface AdStatusProvider extends AdPolicy {

    interface Listener {
        void onStatusChanged(boolean enabled);
    }
}
