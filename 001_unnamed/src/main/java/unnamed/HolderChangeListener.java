package unnamed;

/**
 * Told when the start page shows another page holder.
 */
public interface HolderChangeListener {
    void onHolderChanged(ViewHolder holder);

    void onHolderChanged(ViewHolder holder, boolean z);
}
