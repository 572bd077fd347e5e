/*
 * Keeps the Component given at construction and returns it to DelegateProvider callers as the
 * delegate.
 */
package unnamed;

public class ComponentHolder implements DelegateProvider {

    public final Component delegate;

    public ComponentHolder(NewsDisplaySettingsFragment factory, Component delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getDelegate() {
        return delegate;
    }
}
