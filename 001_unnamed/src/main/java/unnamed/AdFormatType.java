/*
 * Maps each ad format to its lowercase name and an unmodifiable list of the flag strings it
 * allows; only DISPLAY allows more than one flag.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum AdFormatType {
    CACHE("cache", Collections.unmodifiableList(Arrays.asList(new String[]{"v1"}))),
    VIDEO("video", Collections.unmodifiableList(Arrays.asList(new String[]{"novast"}))),
    DISPLAY("display", Collections.unmodifiableList(Arrays.asList(new String[]{"mrect", "mraid2"})));

    /**
     * The lists are wrapped as unmodifiable, so adding a flag through them throws.
     */
    public List<String> allowedFlags;
    public String name;

    private AdFormatType(String name, List<String> allowedFlags) {
        this.name = name;
        this.allowedFlags = allowedFlags;
    }
}
