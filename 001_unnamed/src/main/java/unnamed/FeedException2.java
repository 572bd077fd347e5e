/*
 * Checked exception for feed failures, built from a message or another exception.
 */
package unnamed;

public final class FeedException2 extends Exception {
    public FeedException2(final String message) {
        super(message);
    }

    public FeedException2(final Exception e) {
        super(e);
    }
}
