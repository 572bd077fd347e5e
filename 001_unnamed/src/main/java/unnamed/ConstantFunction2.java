package unnamed;

/**
 * Factory that returns the same object on every call and ignores the service locator.
 */
public final class ConstantFunction2 implements InstanceFactory {

	public final Object value;

	public ConstantFunction2(Object v) {
		this.value = v;
	}

	@Override
	public Object apply(ServiceLocator2 serviceLocator2) {
		return value;
	}

}
