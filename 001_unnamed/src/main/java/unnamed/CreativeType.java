/*
 * Lists the creative types, each with a wire string equal to the constant's name. fromValue maps a
 * string back by an exact, case-sensitive match; anything unknown, including null, logs a warning
 * and returns ILLEGAL. getSupportedTypes builds a new list on each call.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public enum CreativeType
{
    BIG_CARD("BIG_CARD"),
    CARD_GROUP("CARD_GROUP"),
    DISPLAY_HTML_300x250("DISPLAY_HTML_300x250"),
    DISPLAY_300x250("DISPLAY_300x250"),
    DISPLAY_320x480("DISPLAY_320x480"),
    DISPLAY_320x50("DISPLAY_320x50"),
    LEADS("LEADS"),
    NATIVE_320x50("NATIVE_320x50"),
    NATIVE_172x120("NATIVE_172x120"),
    NATIVE_NEWSFLOW_1_IMAGE("NATIVE_NEWSFLOW_1_IMAGE"),
    NATIVE_NEWSFLOW_3_IMAGES("NATIVE_NEWSFLOW_3_IMAGES"),
    POLL("POLL"),
    SURVEY_SINGLE_CHOICE("SURVEY_SINGLE_CHOICE"),
    SURVEY_MULTIPLE_CHOICE("SURVEY_MULTIPLE_CHOICE"),
    SURVEY_FEW_QUESTIONS("SURVEY_FEW_QUESTIONS"),
    VIDEO_16x9("VIDEO_16x9"),
    VIDEO_9x16("VIDEO_9x16"),
    ILLEGAL("ILLEGAL");

    public String value;

    CreativeType(String value){
        this.value = value;
    }

    /**
     * Ten types are offered; CARD_GROUP, the three sized DISPLAY types other than HTML, both sized
     * NATIVE types, VIDEO_9x16 and ILLEGAL are left out.
     */
    public static List<String> getSupportedTypes() {
        List<String> result = new ArrayList<>();
        result.add(BIG_CARD.value);
        result.add(DISPLAY_HTML_300x250.value);
        result.add(NATIVE_NEWSFLOW_1_IMAGE.value);
        result.add(NATIVE_NEWSFLOW_3_IMAGES.value);
        result.add(VIDEO_16x9.value);
        result.add(POLL.value);
        result.add(LEADS.value);
        result.add(SURVEY_SINGLE_CHOICE.value);
        result.add(SURVEY_MULTIPLE_CHOICE.value);
        result.add(SURVEY_FEW_QUESTIONS.value);
        return result;
    }

    public static CreativeType fromValue(String value) {
        CreativeType[] creativeTypes = CreativeType.values();
        for (CreativeType type : creativeTypes) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        Log.w("CreativeType", "unknown creative type: " + value);
        return ILLEGAL;
    }
}
