package unnamed;

/**
 * Data held for a view holder.
 */
public interface ViewHolderData {
}
