/*
 * Wraps a NewsScope as an AbstractSource, kept in delegate.
 */
package unnamed;

public class StandaloneItem extends AbstractSource {
    public final NewsScope delegate;

    public StandaloneItem(NewsScope delegate) {
        this.delegate = delegate;
    }
}
