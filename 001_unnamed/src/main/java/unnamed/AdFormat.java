package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The formats an ad placement may be filled with; configs and ad requests name them by value.
 */
public enum AdFormat {
    NATIVE("native"),
    SMALL_NATIVE("small_native"),
    LARGE_NATIVE("large_native"),
    INTERSTITIAL("interstitial"),
    REWARDED_VIDEO("rewarded_video");

    public static final AdFormat defaultFormat = NATIVE;
    public static final Set<AdFormat> allFormats =
            Collections.unmodifiableSet(EnumSet.allOf(AdFormat.class));

    public final String value;

    AdFormat(String value) {
        this.value = value;
    }

    /**
     * Matches the value case-insensitively; an unknown value throws IllegalArgumentException.
     */
    public static AdFormat fromString(String value) {
        for (AdFormat format : values()) {
            if (format.value.equalsIgnoreCase(value)) {
                return format;
            }
        }
        throw new IllegalArgumentException("Unknown ad format: " + value);
    }

    public static AdFormat fromName(String name) {
        return fromString(name);
    }
}
