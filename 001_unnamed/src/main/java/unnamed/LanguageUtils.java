/*
 * Maps a language tag to a display name from a fixed table of tag and name pairs, loaded into a
 * static map on the first lookup.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.loc.Localize;

import java.util.HashMap;
import java.util.Map;

public class LanguageUtils {
    public static final Map<String, String> localeNames = new HashMap<>();

    /**
     * Falls back to the entry for en when neither the tag nor its language part is known.
     */
    public static String getDisplayName(String tag) {
        String name = lookupLocaleName(tag);
        return name != null ? name : localeNames.get("en");
    }

    public static String lookupLocaleName(String tag) {
        // An empty or null tag stands for the default locale; normalizing first lets differently
        // written tags reach the same key.
        tag = Localize.normalizeLanguageTag(TextUtils.isEmpty(tag) ? Localize.localeToTag(Localize.defaultLocale) : tag);
        // The table is filled only on the first call, since later calls find the map non-empty.
        if (localeNames.isEmpty()) {
            String[] locales = {"af", "Afrikaans", "ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "az",
                    "Az\u0259rbaycan", "bg", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438", "bn",
                    "\u09ac\u09be\u0982\u09b2\u09be", "cs", "\u010ce\u0161tina", "de", "Deutsch", "en", "English",
                    "en_gb", "English (United Kingdom)", "es", "Espa\u00f1ol", "es_es", "Espa\u00f1ol (Espa\u00f1a)",
                    "fa", "\u0641\u0627\u0631\u0633\u06cc", "fi", "Suomi", "fr", "Fran\u00e7ais", "fr_ca",
                    "Fran\u00e7ais (Canada)", "gu", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "hi",
                    "\u0939\u093f\u0928\u094d\u0926\u0940", "hr", "Hrvatski", "hu", "Magyar", "in", "Bahasa Indonesia",
                    "it", "Italiano", "ja", "\u65e5\u672c\u8a9e", "ka", "\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d8",
                    "kn", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "ko", "\ud55c\uad6d\uc5b4", "ml",
                    "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02", "mr", "\u092e\u0930\u093e\u0920\u0940", "ms",
                    "Bahasa Melayu", "pl", "Polski", "pt", "Portugu\u00eas", "pt_br", "Portugu\u00eas (Brasil)", "ro",
                    "Rom\u00e2n\u0103", "ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "si",
                    "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "sk", "Sloven\u010dina", "sr",
                    "\u0421\u0440\u043f\u0441\u043a\u0438", "sv", "Svenska", "sw", "Kiswahili", "ta",
                    "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "te", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "th",
                    "\u0e44\u0e17\u0e22", "tr", "T\u00fcrk\u00e7e", "uk",
                    "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "ur", "\u0627\u0631\u062f\u0648",
                    "vi", "Ti\u1ebfng Vi\u1ec7t", "zh", "\u4e2d\u6587(\u4e2d\u56fd)"};

            // Entries alternate tag then name, so the loop steps by two; the bound keeps an odd
            // trailing element from being read past the end.
            for (int i = 0; i < (locales.length - 1); i += 2) {
                localeNames.put(locales[i], locales[i + 1]);
            }
        }

        String name = localeNames.get(tag);
        // A regional tag with no entry falls back to its language part: pt_pt is missing, so pt is
        // used, while en_gb has its own entry. Returns null when neither is found.
        if (name == null && tag.indexOf('_') != -1) {
            return localeNames.get(tag.substring(0, tag.indexOf('_')));
        }
        return name;
    }
}
