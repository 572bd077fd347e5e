/*
 * Wraps another AdSlotController. getSlot passes the delegate's entry through the EntryMapper
 * before returning it, while readiness, slot and loaded counts, and refresh are forwarded
 * unchanged. No state is held beyond the two references given to the constructor.
 */
package unnamed;

/**
 * Delegating implementation that maps each item of the wrapped source through a mapper.
 */
public final class TransformedAdapter implements AdSlotController {

    public final AdSlotController delegate;
    public final ContentTab.EntryMapper converter;

    public TransformedAdapter(AdSlotController delegate, ContentTab.EntryMapper converter) {
        this.delegate = delegate;
        this.converter = converter;
    }

    @Override
    public NavigationHistoryEntry getSlot(int item) {
        // The mapping runs on every call and its result is not kept, so repeated calls map the
        // same slot again.
        return converter.mapEntry(delegate.getSlot(item));
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public int getSlotCount() {
        return delegate.getSlotCount();
    }

    @Override
    public int getLoadedCount() {
        return delegate.getLoadedCount();
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }
}
