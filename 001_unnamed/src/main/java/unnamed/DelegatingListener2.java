package unnamed;

/**
 * A RateUsDialog result handler that holds a RateUsManager and declares no methods.
 */
public class DelegatingListener2 implements RateDialog.ResultHandler {
    public final RateUsManager delegate;

    public DelegatingListener2(RateUsManager delegate) {
        this.delegate = delegate;
    }
}
