package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.opera.android.loc.Localize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages set in the device's settings, most preferred first, as normalised tags.
 */
public final class DeviceLanguages {
    private DeviceLanguages() {
    }

    public static List<String> getLanguages() {
        List<Locale> locales = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList list = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < list.size(); i++) {
                locales.add(list.get(i));
            }
        } else {
            locales.add(Locale.getDefault());
        }
        List<String> tags = new ArrayList<>(locales.size());
        for (Locale locale : locales) {
            String tag = Localize.normalizeLanguageTag(Localize.localeToTag(locale));
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
