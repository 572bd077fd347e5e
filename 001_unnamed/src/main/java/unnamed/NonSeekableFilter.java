package unnamed;

/**
 * Component built on a Service2 whose doInitialize returns false.
 */
public final class NonSeekableFilter extends InitializableComponent2 {
	public NonSeekableFilter(Service2 service2) {
		super(service2);
	}

	@Override
	public final boolean doInitialize() {
		return false;
	}
}
