/*
 * Holds three fixed lookup tables from lowercase codes to string resource ids, filled once in the
 * static initializer: countries, content languages and the smaller set of language options. Each
 * public map is an unmodifiable view over a private HashMap, and because the JVM initializes a
 * class once under its own lock, any thread that reads the maps sees them fully filled.
 */
package unnamed;

import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RecsysLocaleMaps {
    /**
     * Country code to display-name resource; "zz" maps to the global entry rather than a country.
     */
    public static final Map<String, Integer> COUNTRIES;
    /**
     * Content-language code to display-name resource; regional variants use a lowercase hyphenated
     * form such as "pt-br" or "zh-tw".
     */
    public static final Map<String, Integer> LANGUAGES;
    /**
     * Language-option code to its option title resource; each key here also appears in LANGUAGES,
     * but maps to a different resource.
     */
    public static final Map<String, Integer> LANGUAGE_OPTIONS;

    static {
        // The capacity with load factor 1.0 is only a sizing hint; HashMap grows if more entries
        // are put.
        final HashMap<String, Integer> countries = new HashMap<String, Integer>(81, 1.0f);
        // The wrapper is published before filling, but it only wraps countries, so later puts show
        // through. Nothing outside can modify it.
        COUNTRIES = Collections.unmodifiableMap(countries);

        // Argument order: the first pair's resource id comes before the map, followed by its code;
        // the next three pairs follow as id then code. Each call therefore adds four code/resource
        // pairs, and keeping the pairs matched is what maintains each mapping.
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_global, countries, "zz",
                R.string.recsys_algeria, "dz", R.string.recsys_angola, "ao", R.string.recsys_argentina, "ar");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_australia, countries, "au",
                R.string.recsys_austria, "at", R.string.recsys_bangladesh, "bd", R.string.recsys_belarus, "by");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_belgium, countries, "be",
                R.string.recsys_benin, "bj", R.string.recsys_brazil, "br", R.string.recsys_bulgaria, "bg");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_burkina_faso, countries, "bf",
                R.string.recsys_burundi, "bi", R.string.recsys_canada, "ca", R.string.recsys_cape_verde, "cv");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_cameroon, countries, "cm",
                R.string.recsys_chad, "td", R.string.recsys_congo, "cg", R.string.recsys_chile, "cl");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_china, countries, "cn",
                R.string.recsys_cote_divoire, "ci", R.string.recsys_colombia, "co", R.string.recsys_democratic_republic_of_the_congo, "cd");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_costa_rica, countries, "cr",
                R.string.recsys_czech_republic, "cz", R.string.recsys_djibouti, "dj", R.string.recsys_denmark, "dk");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_egypt, countries, "eg",
                R.string.recsys_ethiopia, "et", R.string.recsys_france, "fr", R.string.recsys_germany, "de");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_gabon, countries, "ga",
                R.string.recsys_ghana, "gh", R.string.recsys_guinea, "gn", R.string.recsys_guinea_bissau, "gw");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_hong_kong, countries, "hk",
                R.string.recsys_india, "in", R.string.recsys_italy, "it", R.string.recsys_indonesia, "id");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_japan, countries, "jp",
                R.string.recsys_liberia, "lr", R.string.recsys_libya, "ly", R.string.recsys_kenya, "ke");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_madagascar, countries, "mg",
                R.string.recsys_mali, "ml", R.string.recsys_malawi, "mw", R.string.recsys_malaysia, "my");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_mauritania, countries, "mr",
                R.string.recsys_mexico, "mx", R.string.recsys_morocco, "ma", R.string.recsys_mozambique, "mz");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_netherlands, countries, "nl",
                R.string.recsys_nepal, "np", R.string.recsys_niger, "ne", R.string.recsys_nigeria, "ng");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_norway, countries, "no",
                R.string.recsys_pakistan, "pk", R.string.recsys_panama, "pa", R.string.recsys_peru, "pe");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_philippines, countries, "ph",
                R.string.recsys_poland, "pl", R.string.recsys_portugal, "pt", R.string.recsys_puerto_rico, "pr");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_russia, countries, "ru",
                R.string.recsys_rwanda, "rw", R.string.recsys_sao_tome, "st", R.string.recsys_senegal, "sn");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_sierra_leone, countries, "sl",
                R.string.recsys_singapore, "sg", R.string.recsys_somali, "so", R.string.recsys_south_africa, "za");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_south_sudan, countries, "ss",
                R.string.recsys_south_korea, "kr", R.string.recsys_spain, "es", R.string.recsys_sudan, "sd");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_sweden, countries, "se",
                R.string.recsys_switzerland, "ch", R.string.recsys_taiwan, "tw", R.string.recsys_thailand, "th");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_togo, countries, "tg",
                R.string.recsys_turkey, "tr",R.string.recsys_tanzania, "tz", R.string.recsys_tunisia, "tn");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_uganda, countries, "ug",
                R.string.recsys_ukraine, "ua", R.string.recsys_united_arab_emirates, "ae", R.string.recsys_united_kingdom, "gb");
        // Lookups are exact and case-sensitive, so "us" matches but "US" or "usa" do not.
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_united_states, countries, "us",
                R.string.recsys_venezuela, "ve", R.string.recsys_vietnam, "vn", R.string.recsys_zambia, "zm");
        // The last country is added on its own after the groups of four.
        countries.put("zw", R.string.recsys_zimbabwe);

        // Like the country map, the capacity here is only a hint for the HashMap.
        final HashMap<String, Integer> languages = new HashMap<String, Integer>(39, 1.0f);
        // Codes such as "mr", "ml" or "pa" also appear in COUNTRIES with another meaning; the two
        // maps are separate, so they do not clash.
        LANGUAGES = Collections.unmodifiableMap(languages);

        BuilderUtil.putFourIntsIntoMap(R.string.recsys_afrikaans, languages, "af",
                R.string.recsys_amharic, "am", R.string.recsys_arabic, "ar", R.string.recsys_assamese, "as");
        // "pt-br" sits beside plain "pt" further down, so callers must pass the full regional form
        // to get the Brazilian entry.
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_bengali, languages, "bn",
                R.string.recsys_brazilian_portuguese, "pt-br", R.string.recsys_bulgarian, "bg", R.string.recsys_chinese, "zh");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_czech, languages, "cs",
                R.string.recsys_danish, "da", R.string.recsys_dutch, "nl", R.string.recsys_english, "en");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_french, languages, "fr",
                R.string.recsys_german, "de", R.string.recsys_gujarati, "gu", R.string.recsys_hausa, "ha");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_hindi, languages, "hi",
                R.string.recsys_indonesian, "id", R.string.recsys_italian, "it", R.string.recsys_japanese, "ja");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_kannada, languages, "kn",
                R.string.recsys_kashmiri, "ks", R.string.recsys_korean, "ko", R.string.recsys_malayalam, "ml");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_marathi, languages, "mr",
                R.string.recsys_norwegian, "no", R.string.recsys_odia, "or", R.string.recsys_polish, "pl");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_portuguese, languages, "pt",
                R.string.recsys_punjabi, "pa", R.string.recsys_russian, "ru", R.string.recsys_spanish, "es");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_swahili, languages, "sw",
                R.string.recsys_swedish, "sv", R.string.recsys_tamil, "ta", R.string.recsys_telugu, "te");
        BuilderUtil.putFourIntsIntoMap(R.string.recsys_thai, languages, "th",
                R.string.recsys_turkish, "tr", R.string.recsys_ukrainian, "uk", R.string.recsys_urdu, "ur");
        // The remaining three languages are added singly after the groups of four.
        languages.put("vi", R.string.recsys_vietnamese);
        // "zh-tw" is a separate key from "zh", so each maps to its own resource.
        languages.put("zh-tw", R.string.recsys_traditional_chinese);
        languages.put("zu", R.string.recsys_zulu);

        // Holds ten entries in all: two groups of four plus two single puts.
        final HashMap<String, Integer> languageOptions = new HashMap<String, Integer>(10, 1.0f);
        LANGUAGE_OPTIONS = Collections.unmodifiableMap(languageOptions);
        // These option titles use their own resource ids, distinct from the recsys language names
        // for the same codes.
        BuilderUtil.putFourIntsIntoMap(R.string.bengali_language_option_title, languageOptions, "bn",
                R.string.english_language_option_title, "en", R.string.french_language_option_title, "fr", R.string.hindi_language_option_title, "hi");
        BuilderUtil.putFourIntsIntoMap(R.string.kannada_language_option_title, languageOptions, "kn",
                R.string.marathi_language_option_title, "mr", R.string.swahili_language_option_title, "sw", R.string.tamil_language_option_title, "ta");
        // Key "te" maps to the resource as spelled in its name.
        languageOptions.put("te", R.string.telgu_language_option_title);
        languageOptions.put("ur", R.string.urdu_language_option_title);
    }
}
