package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks its factories in the order they were added; the first holder one of them builds for the
 * view type is used, and null when none knows the type.
 */
public class CompositeViewHolderFactory implements ViewHolderFactory {
    public final List<ViewHolderFactory> factories = new ArrayList<>();

    public void removeFactory(ViewHolderFactory factory) {
        factories.remove(factory);
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        for (ViewHolderFactory factory : factories) {
            if (factory == null) continue;
            SectionItemViewHolder holder = factory.createViewHolder(parent, viewType);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
