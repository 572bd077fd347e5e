/*
 * Holds a String item, passes 0, 0 to its base, and uses DiscoverFailureViewFactory.INSTANCE as
 * its CREATOR.
 */
package unnamed;

import android.view.View;

public class TextChipView extends BaseClipHolder<String> {

    public static final ItemViewHolder.ViewHolderFactory<TextChipView> CREATOR = DiscoverFailureViewFactory.INSTANCE;

    public TextChipView(View root) {
        super(root, 0, 0);
    }
}
