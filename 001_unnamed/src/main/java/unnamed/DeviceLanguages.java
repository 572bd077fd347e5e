package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.opera.android.loc.Localize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages set on the device, as normalized language tags, most preferred first.
 */
public final class DeviceLanguages {
    public static List<String> getLanguages() {
        List<String> tags = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < locales.size(); i++) {
                addTag(tags, locales.get(i));
            }
        } else {
            addTag(tags, Localize.defaultLocale);
        }
        return tags;
    }

    private static void addTag(List<String> tags, Locale locale) {
        String tag = Localize.normalizeLanguageTag(Localize.localeToTag(locale));
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }
}
