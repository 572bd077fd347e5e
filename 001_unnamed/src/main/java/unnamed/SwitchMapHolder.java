/*
 * Maps each listed PushChannel constant to a fixed case number from 1 to 12 through its ordinal,
 * so code can switch on channels by a stable number.
 */
package unnamed;

public class SwitchMapHolder {
    // Case number for each dynamic content type, indexed by ordinal
    public static final int[] CONTENT_TYPE_CASES = new int[PushChannel.values().length];

    static {
        // Each assignment has its own try, so a constant that is missing at runtime raises
        // NoSuchFieldError only for that entry. That slot stays 0 while the others still fill in.
        try {
            // Example: if THIRD_PARTY_TOOLS_CONFIG had ordinal 4, slot 4 would hold 1; constants
            // not listed here keep the default 0.
            CONTENT_TYPE_CASES[PushChannel.THIRD_PARTY_TOOLS_CONFIG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.CATEGORIZED_SEARCH_ENGINES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.OFFROAD_BLACK_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.CAMPAIGN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.LANG_LIST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.CLIENT_UPDATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.AB_TESTING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.RECOMMENDED_SETTINGS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.HOME_PAGE_CARDS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.FOR_YOUR_INFORMATION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            CONTENT_TYPE_CASES[PushChannel.CLIENT_UPDATE_V2.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            // ADBLOCK_LIST gets the highest case, 12; the array length equals the number of
            // constants, so every ordinal has a slot.
            CONTENT_TYPE_CASES[PushChannel.ADBLOCK_LIST.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
    }
}
