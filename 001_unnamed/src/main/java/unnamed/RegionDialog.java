package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.opera.mini.nativc.R;

/**
 * Lets the user pick the news region from the presenter's regions; a new pick is stored in the
 * presenter and in the news settings (the news selection loads again) and reported to the listener.
 */
public class RegionDialog {
    public interface Listener {
        void onCategoriesSelected();
    }

    public Listener listener;
    public NewsPresenter presenter;
    public View rootView;

    public void show(Context context) {
        final int count = presenter.regions.size();
        CharSequence[] names = new CharSequence[count];
        int checked = -1;
        for (int i = 0; i < count; i++) {
            FeedId region = presenter.regions.get(i);
            names[i] = presenter.getRegionName(region);
            if (region.equals(presenter.selectedRegion)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.news_settings_region_heading)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    FeedId region = presenter.regions.get(which);
                    dialog.dismiss();
                    if (!region.equals(presenter.selectedRegion)) {
                        presenter.selectedRegion = region;
                        AppServices.getSessionRegistry().getNewsSettings().setLanguage(region);
                        if (listener != null) {
                            listener.onCategoriesSelected();
                        }
                    }
                })
                .show();
    }
}
