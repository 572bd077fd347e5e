/*
 * On click, opens the detail page for the publisher of the owning item's video article through
 * that item's manager.
 */
package unnamed;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {

    public final NewsVideoItem owner;

    public OwnerClickListener(NewsVideoItem newsVideoItem) {
        this.owner = newsVideoItem;
    }

    @Override
    public void onClick(View v) {
        owner.manager.openDetailPage(owner.videoArticle.publisher);
    }

}
