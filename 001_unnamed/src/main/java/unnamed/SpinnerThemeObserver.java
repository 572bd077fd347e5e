package unnamed;

import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.PullSpinner;

/**
 * Recolours a language row's spinner with the theme's accent colour when the theme changes.
 */
public class SpinnerThemeObserver extends OperaThemeManager.ViewThemeListener {
    public final LanguageSwitchPopup.LanguageViewHolder holder;

    public SpinnerThemeObserver(LanguageSwitchPopup.LanguageViewHolder holder, PullSpinner spinner) {
        super(spinner);
        this.holder = holder;
    }

    @Override
    public void onViewThemeChanged(View view) {
        ((PullSpinner) view).setBarColor(OperaThemeManager.colorAccent);
    }
}
