package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoPlayManagerTest {

    static class Video implements AutoPlayManager.Playable {
        boolean available = true;
        long top;
        long left;
        int activations;
        int deactivations;

        Video(long top, long left) {
            this.top = top;
            this.left = left;
        }

        @Override
        public boolean isAvailable() {
            return available;
        }

        @Override
        public void activate() {
            activations++;
        }

        @Override
        public void play() {
        }

        @Override
        public void deactivate() {
            deactivations++;
        }

        @Override
        public long getPrimaryMetric() {
            return top;
        }

        @Override
        public long getSecondaryMetric() {
            return left;
        }
    }

    @Test
    public void theTopmostAvailableVideoPlaysAndTheOneBeforeStops() {
        AutoPlayManager manager = new AutoPlayManager();
        Video lower = new Video(400, 0);
        Video upper = new Video(100, 0);

        manager.register(lower);
        assertEquals(1, lower.activations);

        manager.register(upper);
        assertEquals(upper, manager.current);
        assertEquals(1, upper.activations);
        assertEquals(1, lower.deactivations);

        // Registering again changes nothing.
        manager.register(upper);
        assertEquals(1, upper.activations);
    }

    @Test
    public void unavailableVideosAreSkippedAndTiesGoToTheStartEdge() {
        AutoPlayManager manager = new AutoPlayManager();
        Video right = new Video(100, 300);
        Video left = new Video(100, 20);
        left.available = false;
        manager.register(right);
        manager.register(left);
        assertEquals(right, manager.current);

        left.available = true;
        manager.updateCurrent();
        assertEquals(left, manager.current);
        assertEquals(1, right.deactivations);
    }

    @Test
    public void unregisteringThePlayingVideoStopsItAndHandsOver() {
        AutoPlayManager manager = new AutoPlayManager();
        Video first = new Video(0, 0);
        Video second = new Video(50, 0);
        manager.register(first);
        manager.register(second);

        manager.unregister(first);
        assertEquals(1, first.deactivations);
        assertEquals(second, manager.current);

        manager.unregister(second);
        assertNull(manager.current);
        assertEquals(1, second.deactivations);
    }
}
