/*
 * Function-reference base whose receiver is always the shared NO_RECEIVER sentinel and whose
 * wrapper is set on first request. getCachedWrapper casts this to FunctionReferenceBase, hands it
 * to TypeHelper.factory.create, and caches this instance itself; because the cache field is
 * transient, it is empty after deserialization and refilled on the next call.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class LazyReceiverBase implements Invoker, Serializable {
	public static final Object NO_RECEIVER = NoReceiverSentinel.INSTANCE;

	public final Object receiver = NO_RECEIVER;
	public transient Invoker cachedWrapper;

	public Invoker getCachedWrapper() {
		Invoker wrapper = cachedWrapper;
		if (wrapper == null) {
			FunctionReferenceBase reference = (FunctionReferenceBase) this;
			wrapper = reference;
			TypeHelper.factory.create(reference);
			cachedWrapper = wrapper;
		}
		return wrapper;
	}

	/**
	 * Marker stored as the receiver when none is bound; keeps its identity
	 * across serialization.
	 */
	public static class NoReceiverSentinel implements Serializable {
		public static final NoReceiverSentinel INSTANCE = new NoReceiverSentinel();

		private Object readResolve() throws ObjectStreamException {
			return INSTANCE;
		}
	}
}
