package unnamed;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The countries whose first run shows the privacy consent screen (the EU, the EEA, the United
 * Kingdom and Switzerland), by mobile country code and by ISO country code.
 */
public final class CountryCodeTable {
    public static final SparseArray<String> codes = new SparseArray<>();
    public static final Set<String> countries = new HashSet<>();

    static {
        add(232, "at"); add(206, "be"); add(284, "bg"); add(219, "hr"); add(280, "cy");
        add(230, "cz"); add(238, "dk"); add(248, "ee"); add(244, "fi"); add(208, "fr");
        add(262, "de"); add(202, "gr"); add(216, "hu"); add(272, "ie"); add(222, "it");
        add(247, "lv"); add(246, "lt"); add(270, "lu"); add(278, "mt"); add(204, "nl");
        add(260, "pl"); add(268, "pt"); add(226, "ro"); add(231, "sk"); add(293, "si");
        add(214, "es"); add(240, "se"); add(274, "is"); add(295, "li"); add(242, "no");
        add(234, "gb"); add(235, "gb"); add(228, "ch");
    }

    private static void add(int mcc, String country) {
        codes.put(mcc, country);
        countries.add(country);
    }

    public static boolean isValid(String countryCode) {
        return countries.contains(countryCode.toLowerCase(Locale.US));
    }
}
