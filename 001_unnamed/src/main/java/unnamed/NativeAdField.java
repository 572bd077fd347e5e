/*
 * Native ad fields, each with a distinct single-bit flag from 1 to 256, decoded from a bitmask by
 * fromFlags.
 */
package unnamed;

import java.util.EnumSet;

public enum NativeAdField {
    HEADLINETEXT("headlineText", 1) {
    },
    CLICKURL("clickUrl", 2) {
    },
    BODYTEXT("bodyText", 4) {
    },
    ATTRIBUTIONTEXT("attributionText", 8) {
    },
    BIGIMAGEURL("bigImageUrl", 16) {
    },
    SMALLIMAGEURL("smallImageUrl", 32) {
    },
    CTABUTTONVISIBLE("ctaButtonVisible", 64) {
    },
    CTABUTTONTEXT("ctaButtonText", 128) {
    },
    ECPM("ecpm", 256) {
    };

    public int flag;

    private NativeAdField(String name, int flag) {
        this.flag = flag;
    }

    /**
     * Collects every field whose bit is set; other bits are ignored, and 0 gives an empty set.
     * Example: 5 yields HEADLINETEXT and BODYTEXT.
     */
    public static EnumSet<NativeAdField> fromFlags(int flags) {

        EnumSet<NativeAdField> fields = EnumSet.noneOf(NativeAdField.class);

        for (NativeAdField field : values()) {
            if ((field.flag & flags) != 0) {
                fields.add(field);
            }
        }

        return fields;
    }
}
