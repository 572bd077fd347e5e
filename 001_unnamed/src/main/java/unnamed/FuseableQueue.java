package unnamed;

/**
 * A queue that a source can hand to its consumer in place of emitting values one by one.
 */
public interface FuseableQueue<T> extends SimpleQueue<T> {
    /**
     * @param mode the fusion modes the consumer accepts: 1 synchronous, 2 asynchronous
     * @return the mode granted, 0 for none
     */
    int requestFusion(int mode);
}
