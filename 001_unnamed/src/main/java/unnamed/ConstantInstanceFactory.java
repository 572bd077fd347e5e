/*
 * Factory that ignores the container it is given and returns the value supplied at construction on
 * every apply call.
 */
package unnamed;

public final class ConstantInstanceFactory implements InstanceFactory {

	public final Object value;

	public ConstantInstanceFactory(Object v) {
		this.value = v;
	}

	@Override
	public Object apply(AbstractComponentContainer serviceLocator) {
		return value;
	}

}
