package unnamed;

/**
 * The scroll delegate of an OBML page: scrolls for the source of a context menu request.
 */
public class EdgeScrollerImpl implements ScrollDelegate {
    public final ScrollDelegate.Source source;
    public final ContextMenuRequest request;

    public EdgeScrollerImpl(ScrollDelegate.Source source, ContextMenuRequest request) {
        this.source = source;
        this.request = request;
    }
}
