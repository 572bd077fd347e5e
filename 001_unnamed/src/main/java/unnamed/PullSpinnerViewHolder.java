/*
 * View holder for a list row that shows a pull spinner, recoloured to the theme accent whenever
 * the theme changes.
 */
package unnamed;

import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.PullSpinner;
import com.opera.mini.nativc.R;

public class PullSpinnerViewHolder extends BaseClipHolder<String> {

    public static final ItemViewHolder.ViewHolderFactory<PullSpinnerViewHolder> FACTORY = SpinnerHolderFactory.instance;

    public PullSpinnerViewHolder(View itemView) {
        super(itemView, 0, 0);

        final PullSpinner spinner = itemView.findViewById(R.id.spinner);
        // The listener reads the accent colour on each theme change, so the bar keeps following
        // theme switches after construction.
        OperaThemeManager.setThemeListener(spinner, new OperaThemeManager.ViewThemeListener(spinner) {

            @Override
            public void onViewThemeChanged(View view) {
                spinner.setBarColor(OperaThemeManager.colorAccent);
            }

        });
        // In the constructor the spinner is set non-static and then moved to state 2.
        spinner.showStatic(false);
        spinner.transitionTo(2);
    }
}
