/*
 * Answers the layout manager's extra-space query by reading the owner's extendLayout flag on each
 * call, so a change to the flag applies at the next layout.
 */
package unnamed;

import com.opera.android.startpage.layout.page_layout.NewsCategoryLinearLayoutManager;

public final class LayoutCallback implements NewsCategoryLinearLayoutManager.ExtraSpaceCallback {

    private final LayoutOwner owner;

    public LayoutCallback(LayoutOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldExtendLayout() {
        return owner.extendLayout;
    }
}
