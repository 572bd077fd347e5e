package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Timed text cues: the event times at which the shown cues change, and the cues shown at a time.
 */
public interface CueProvider {
    int getIndexAtTime(long timeUs);

    int getCueCount();

    long getEventTimeUs(int index);

    List<Cue> getCues(long timeUs);
}
