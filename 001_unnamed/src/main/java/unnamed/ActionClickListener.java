/*
 * Click handler that treats the held view's host as a NewsPagerController and opens its settings
 * on each click.
 */
package unnamed;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final NewsCategoryView holder;

    public ActionClickListener(NewsCategoryView view) {
        this.holder = view;
    }

    @Override
    public void onClick(View v) {
        ((NewsPagerController) this.holder.host).openSettings();
    }
}
