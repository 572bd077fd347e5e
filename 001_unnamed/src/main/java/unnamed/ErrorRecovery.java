package unnamed;

/**
 * A hook offered the retry of a player's first error; true when it takes the retry over.
 */
public interface ErrorRecovery {
    boolean recover(Runnable retry);
}
