package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The region part of the news settings: the regions offered (the locales the news backends serve),
 * the one selected, and their names as shown to the user.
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
        // The locales the backends serve ("language:country"); the current one when none are known.
        for (Collection<String> ids : Arrays.asList(selection.newsFeedIds, selection.discoverIds)) {
            for (String id : ids) {
                int colon = id.indexOf(':');
                FeedId region = new FeedId(id.substring(colon + 1), id.substring(0, Math.max(colon, 0)));
                if (colon > 0 && !regions.contains(region)) {
                    regions.add(region);
                }
            }
        }
        if (regions.isEmpty() && selection.category != null) {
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
