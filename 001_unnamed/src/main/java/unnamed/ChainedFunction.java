/*
 * Property base whose invoke wraps its one argument in an array for the accessor. resolveTarget
 * follows getTarget links recursively and throws ReflectionUnavailableError when an object targets
 * itself.
 */
package unnamed;

public abstract class ChainedFunction extends PropertyBase implements ReadableProperty {

	@Override
	public Object invoke(Object value1) {
		// Subclasses must also implement AccessorSource, or this cast throws ClassCastException.
		return ((AccessorSource) this).getAccessor().call(new Object[]{value1});
	}

	public ReadableProperty.Accessor resolveTarget() {
		Invoker reference = getTarget();
		if (reference == this) {
			throw new ReflectionUnavailableError();
		}
		return ((ChainedFunction) reference).resolveTarget();
	}
}
