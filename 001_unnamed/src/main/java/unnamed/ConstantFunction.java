/*
 * A component provider that ignores the container and always returns the value given at
 * construction.
 */
package unnamed;

public final class ConstantFunction implements ComponentProvider
{
    public final Object value;
    
    public ConstantFunction(final Object value) {
        this.value = value;
    }
    
    @Override
    public Object provide(final AbstractComponentContainer serviceLocator) {
        return this.value;
    }
}
