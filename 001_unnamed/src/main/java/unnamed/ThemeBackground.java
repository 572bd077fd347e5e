/*
 * Repaints the bound view's background with the theme manager's mainBackground color each time a
 * theme change is reported for it.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.opera.android.OperaThemeManager;
import com.opera.android.settings.SettingsFragment;

public class ThemeBackground extends OperaThemeManager.ViewThemeListener {
    public ThemeBackground(SettingsFragment fragment, View view) {
        super(view);
    }

    @Override
    public void onViewThemeChanged(View view) {
        view.setBackground(new ColorDrawable(OperaThemeManager.mainBackground));
    }
}
