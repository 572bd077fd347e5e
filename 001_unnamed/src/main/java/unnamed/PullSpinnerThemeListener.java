/*
 * Theme listener for a view that must be a PullSpinner; on every theme change it sets the
 * spinner's bar color to the theme manager's current primary color.
 */
package unnamed;

import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.PullSpinner;

public class PullSpinnerThemeListener extends OperaThemeManager.ViewThemeListener {

    public PullSpinnerThemeListener(LanguageSwitchPopup.LanguageViewHolder callback, View targetView) {
        super(targetView);
    }

    @Override
    public void onViewThemeChanged(View view) {
        PullSpinner pullSpinner = (PullSpinner) view;
        pullSpinner.setBarColor(OperaThemeManager.colorPrimary);
    }

}
