package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll speed meters of one feed; the feed's scroll events go to all of them.
 */
public class MeterRegistry {
    public final List<ScrollSpeedMeter> meters = new ArrayList<>();

    public void onScrolled(float distanceDp) {
        for (ScrollSpeedMeter meter : meters) {
            meter.onScrolled(distanceDp);
        }
    }
}
