package unnamed;

import android.view.View;

import com.opera.android.Dimmer;

import java.util.HashSet;
import java.util.Set;

/**
 * The dimmers shown over the main UI. While any is shown the main UI beneath is dimmed: its views
 * are hidden from accessibility.
 */
public class DimmerTracker {
    public final Set<Dimmer> dimmers = new HashSet<>();
    public View mainUi;
    public boolean dimmed;

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        if (mainUi != null) {
            mainUi.setImportantForAccessibility(dimmed
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }
}
