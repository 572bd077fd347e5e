/*
 * Each click shows a new NewsSettingsFragment through BaseFragment.showFragment; the owner given
 * to the constructor is not kept.
 */
package unnamed;

import android.view.View;

public class NewsSettingsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        BaseFragment.showFragment(new NewsSettingsFragment());
    }

    public NewsSettingsClickListener(StartPageSettingsFragment owner) {

    }
}
