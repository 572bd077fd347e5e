package unnamed;

/**
 * Callback receiving a FragmentStack value once it is ready.
 */
public interface ResultListener {

    void deliver(FragmentStack dimension);
}
