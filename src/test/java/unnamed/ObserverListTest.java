package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ObserverListTest {
    /**
     * Listeners (search engine and tab count listeners among them) may leave the list while it is
     * being notified: the ones after them are still told, and the list closes up afterwards.
     */
    @Test
    public void listenerRemovedDuringNotificationLeavesTheOthersNotified() {
        final ObserverList<Runnable> listeners = new ObserverList<>();
        final List<String> calls = new ArrayList<>();
        final Runnable second = () -> calls.add("second");
        Runnable first = new Runnable() {
            @Override
            public void run() {
                calls.add("first");
                listeners.remove(this);
                listeners.remove(second);
            }
        };
        Runnable third = () -> calls.add("third");
        listeners.add(first);
        listeners.add(second);
        listeners.add(third);

        for (Runnable listener : listeners) {
            listener.run();
        }

        assertEquals(List.of("first", "third"), calls);
        assertEquals(1, listeners.count);
        assertEquals(List.of(third), listeners.items);
    }

    /** A listener added while the list is being notified is told only from the next round on. */
    @Test
    public void listenerAddedDuringNotificationWaitsForTheNextRound() {
        final ObserverList<Runnable> listeners = new ObserverList<>();
        final List<String> calls = new ArrayList<>();
        final Runnable late = () -> calls.add("late");
        listeners.add(() -> {
            calls.add("early");
            listeners.add(late);
        });

        for (Runnable listener : listeners) {
            listener.run();
        }
        assertEquals(List.of("early"), calls);

        calls.clear();
        for (Runnable listener : listeners) {
            listener.run();
        }
        assertEquals(List.of("early", "late"), calls);
        assertFalse(listeners.add(late));
    }
}
