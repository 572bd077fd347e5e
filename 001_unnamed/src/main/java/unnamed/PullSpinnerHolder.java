/*
 * Holds a list row that shows a PullSpinner. The holder finds the spinner in the row view and
 * registers a theme listener that recolors its bar with the current accent colour on each theme
 * change. It then calls showStatic(false) and transitionTo(2).
 */
package unnamed;

import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.PullSpinner;
import com.opera.mini.nativc.R;

public class PullSpinnerHolder extends BaseClipHolder<PagedResult> {
    public static final ItemViewHolder.ViewHolderFactory<PullSpinnerHolder> FACTORY;

    static {
        // The shared factory instance used to create these holders.
        FACTORY = PullSpinnerHolderFactory.INSTANCE;
    }

    public PullSpinnerHolder(final View view) {
        super(view, 0, 0);
        final PullSpinner spinner = (PullSpinner) view.findViewById(R.id.spinner);
        OperaThemeManager.setThemeListener(spinner, new OperaThemeManager.ViewThemeListener(spinner) {
            @Override
            public void onViewThemeChanged(final View root) {
                spinner.setBarColor(OperaThemeManager.colorAccent);
            }
        });
        spinner.showStatic(false);
        spinner.transitionTo(2);
    }
}
