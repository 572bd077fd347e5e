package unnamed;

/**
 * A request the Dispatcher runs on its pool.
 */
public interface NetworkRequest extends Runnable {
}
