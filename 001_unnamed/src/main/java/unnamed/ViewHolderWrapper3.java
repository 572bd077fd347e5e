package unnamed;

/**
 * Wrapper for a {@link ViewHolderData}.
 */
public final class ViewHolderWrapper3 {
    /**
     * Stored as passed, with no null check.
     */
    public final ViewHolderData inner;

    public ViewHolderWrapper3(ViewHolderData holder) {
        this.inner = holder;
    }
}
