/*
 * A RateDialog.ResultHandler that keeps a RateUsManager as its delegate.
 */
package unnamed;

public class RateUsResultHandler implements RateDialog.ResultHandler {
    public final RateUsManager delegate;

    public RateUsResultHandler(RateUsManager delegate) {
        this.delegate = delegate;
    }
}
