package unnamed;

import android.content.Context;

/**
 * The start page's toolbar state, made for the start page's pager and its category view.
 */
public class PageActions extends ToolbarState {
    public final Context context;

    public PageActions(Context context, NewsCategoryView categoryView) {
        super(categoryView);
        this.context = context;
    }
}
