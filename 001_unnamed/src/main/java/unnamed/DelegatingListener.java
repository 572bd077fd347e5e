/*
 * Forwards a selection from the callback host to the fragment's view model, passing the selected
 * wrapper's inner item rather than the wrapper itself.
 */
package unnamed;

public final class DelegatingListener implements CallbackHost.OnItemSelectedListener {
    private final MediaFileFragment delegate;

    public DelegatingListener(MediaFileFragment fragment) {
        this.delegate = fragment;
    }

    @Override
    public final void onItemSelected(SelectableItem item) {
        delegate.viewModel.select(item.item);
    }
}
