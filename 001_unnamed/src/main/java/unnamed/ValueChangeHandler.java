/*
 * Data listener that, on each load, recomputes the target holder's value from the loaded data and
 * the holder's own params.
 */
package unnamed;

public final class ValueChangeHandler implements DataSource.DataListener {
    private final ValueHolder target;

    public ValueChangeHandler(ValueHolder target_) {
        this.target = target_;
    }

    @Override
    public final void onDataLoaded(LoadedData obj) {
        ValueHolder target = this.target;
        target.value = ValueHolder.resolve(obj, target.params);
    }
}
