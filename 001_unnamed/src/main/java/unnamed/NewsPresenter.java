package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The region part of the news settings: the regions offered, the one selected, and their names
 * as shown to the user.
 */
public class NewsPresenter {
    public final Context context;
    public final CategorySelection selection;
    public final List<FeedId> regions = new ArrayList<>();
    public FeedId selectedRegion;

    public NewsPresenter(Context context, CategorySelection selection) {
        this.context = context;
        this.selection = selection;
        this.selectedRegion = selection.category;
        if (selection.category != null) {
            regions.add(selection.category);
        }
    }

    public String getRegionName(FeedId region) {
        if (region == null) {
            return "";
        }
        Locale locale = new Locale(region.language == null ? "" : region.language,
                region.country == null ? "" : region.country);
        String country = locale.getDisplayCountry(locale);
        String language = locale.getDisplayLanguage(locale);
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        if (TextUtils.isEmpty(language)) {
            return country;
        }
        return country + " - " + language;
    }
}
