package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates feed items in with the feed's own add duration.
 */
public class FeedItemAnimator extends DefaultItemAnimator {
    public static class Durations {
        public final int addDuration;
        public final int relatedAddDuration;

        public Durations(int addDuration, int relatedAddDuration) {
            this.addDuration = addDuration;
            this.relatedAddDuration = relatedAddDuration;
        }
    }

    public final Durations durations;
    public final int mode;

    public FeedItemAnimator(Durations durations, int mode) {
        this.durations = durations;
        this.mode = mode;
        setAddDuration(durations.addDuration);
    }
}
