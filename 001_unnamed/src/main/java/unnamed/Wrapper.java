/*
 * Holds one DelegateTarget, fixed at construction, as a BaseWrapper.
 */
package unnamed;

public final class Wrapper extends BaseWrapper {

    public final DelegateTarget delegate;

    public Wrapper(DelegateTarget delegate) {
        this.delegate = delegate;
    }

}
