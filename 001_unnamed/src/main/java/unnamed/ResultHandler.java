package unnamed;

/**
 * Listens once to a loader: the value it delivers goes to applyChanges.
 */
public abstract class ResultHandler implements AccountListener {
    public final ValueLoader loader;

    public ResultHandler(ValueLoader loader) {
        this.loader = loader;
    }

    public abstract void applyChanges(Object result);

    @Override
    public void onValue(Object value) {
        applyChanges(value);
    }
}
