package unnamed;

/**
 * Ignores the observed value and completes with null, so any change counts as done.
 */
public final class VoidCallbackAdapter implements BooleanObserver {

    private final Completer completer;

    public VoidCallbackAdapter(Completer completer) {
        this.completer = completer;
    }

    @Override
    public void onChanged(Object value) {
        completer.setValue(null);
    }
}
