/*
 * An abstract page model whose identity rests only on getId. equals and hashCode compare ids
 * alone, so two instances with equal ids collide in sets and maps. Subclasses supply the items,
 * id, title and subscription state, and may override the editable, selectable and toast-position
 * defaults.
 */
package unnamed;

public abstract class ClipData {
    public abstract Predicate<ListItem> getItems();

    public abstract String getId();

    public abstract String getTitle();

    public abstract boolean isSubscribed();

    public boolean isEditable() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * Whether the page's new-articles toast sits at the bottom rather than the top.
     */
    public boolean isToastOnBottom() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ClipData))
            return false;
        // getId must not return null here, or this call throws NullPointerException.
        return getId().equals(((ClipData) other).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
