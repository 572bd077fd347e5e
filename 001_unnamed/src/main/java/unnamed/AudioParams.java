/*
 * Holds an audio content type, usage and flag set as an immutable value that is compared and
 * hashed on those three ints only; the mutable audioAttributes field takes no part in equality.
 */
package unnamed;

import android.media.AudioAttributes;

public final class AudioParams {

    public final static AudioParams DEFAULT = new AudioParams(AudioAttributes.CONTENT_TYPE_UNKNOWN,
            AudioAttributes.USAGE_UNKNOWN, 1);

    public final int contentType;
    public final int usage;
    public final int flags;
    public AudioAttributes audioAttributes;

    public AudioParams(int contentType, int usage, int flags) {
        this.contentType = contentType;
        this.usage = usage;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioParams that = (AudioParams) o;

        return contentType == that.contentType &&
                usage == that.usage &&
                flags == that.flags;
    }

    @Override
    public int hashCode() {
        // Mixes the three ints with multiplier 31 from seed 17; for DEFAULT (both unknown
        // constants are 0, flags 1) this gives 527, 16337, 506447, then 506448.
        int result = 17;
        result = 31 * result + contentType;
        result = 31 * result + usage;
        result = 31 * result + flags;
        return result;
    }
}
