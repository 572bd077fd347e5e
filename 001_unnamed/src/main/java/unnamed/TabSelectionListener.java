package unnamed;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.opera.mini.nativc.R;

/**
 * Colours the title of the selected media tab with the accent and returns the others to the
 * neutral colour.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final NearbyMediaFilesFragment host;

    public TabSelectionListener(NearbyMediaFilesFragment host) {
        this.host = host;
    }

    public static void setTitleColor(TabLayout.Tab tab, int colorRes) {
        if (tab != null && tab.getCustomView() instanceof MediaTabView) {
            MediaTabView view = (MediaTabView) tab.getCustomView();
            view.title.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTitleColor(tab, R.color.android_nearby_accent);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTitleColor(tab, R.color.black_60);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
