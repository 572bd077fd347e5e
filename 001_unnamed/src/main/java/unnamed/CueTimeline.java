/*
 * A subtitle source holding at most one cue, which it returns for every non-negative time, with a
 * single event at time 0.
 */
package unnamed;

import androidx.core.util.Preconditions;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

public final class CueTimeline implements CueProvider {
   public static final CueTimeline EMPTY = new CueTimeline();
   public final List<Cue> cues;

   public CueTimeline() {
      this.cues = Collections.emptyList();
   }

   public CueTimeline(Cue cue) {
      this.cues = Collections.singletonList(cue);
   }

   @Override
   public final int getCueCount() {
      return 1;
   }

   @Override
   public final List<Cue> getCues(long timeUs) {
      List<Cue> result;
      // A negative time lies before the only event, so it gets no cues.
      if(timeUs >= 0L) {
         result = this.cues;
      } else {
         result = Collections.emptyList();
      }

      return result;
   }

   @Override
   public final long getEventTimeUs(int index) {
      boolean valid;
      if(index == 0) {
         valid = true;
      } else {
         valid = false;
      }

      // Index 0 is the only valid index; any other index makes Preconditions throw
      // IllegalArgumentException.
      Preconditions.checkArgument(valid);
      return 0L;
   }

   @Override
   public final int getIndexAtTime(long timeUs) {
      int index;
      // A negative time lies before the event at 0, giving index 0. At time 0 or later no event
      // lies ahead, giving -1.
      if(timeUs < 0L) {
         index = 0;
      } else {
         index = -1;
      }

      return index;
   }
}
