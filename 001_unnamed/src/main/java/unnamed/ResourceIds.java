package unnamed;

/**
 * The string resources a language pack can translate, by the index the pack uses: the app's
 * string ids in their fixed order (0x7f100000 and on, see com.opera.android.R$string).
 */
public final class ResourceIds {
    public static final int STRING_COUNT = 1748;
    public static final int[] ids = new int[STRING_COUNT];

    static {
        for (int i = 0; i < STRING_COUNT; i++) {
            ids[i] = 0x7f100000 + i;
        }
    }
}
