package unnamed;

import android.view.ViewGroup;

/**
 * The top news holders when the settings name no priority.
 */
public class BasicProtocolStrategy implements ViewHolderFactory {
    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // No top news layout of its own yet: every type is left to the next factory.
        return null;
    }
}
