package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.opera.android.browser.VerticalScrollEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<Object> registered = new ArrayList<>();

    @After
    public void unregisterAll() {
        for (Object listener : registered) {
            EventBus.unregister(listener);
        }
    }

    private <T> T register(T listener) {
        registered.add(listener);
        EventBus.register(listener);
        return listener;
    }

    public static class Recorder {
        public final List<String> seen = new ArrayList<>();

        @Timed
        public void onString(String event) {
            seen.add(event);
            if (event.equals("first")) {
                EventBus.post("nested");
            }
            seen.add("end " + event);
        }

        @Subscribe
        public void onNumber(Number event) {
            seen.add("number " + event);
        }
    }

    /** A handler that posts runs to its end before the posted event is delivered. */
    @Test
    public void eventPostedFromHandlerWaitsForTheCurrentOne() {
        Recorder recorder = register(new Recorder());
        EventBus.post("first");
        assertEquals(4, recorder.seen.size());
        assertEquals("first", recorder.seen.get(0));
        assertEquals("end first", recorder.seen.get(1));
        assertEquals("nested", recorder.seen.get(2));
        assertEquals("end nested", recorder.seen.get(3));
    }

    /** A handler of a supertype gets the events of its subtypes. */
    @Test
    public void handlerOfSupertypeGetsSubtypeEvents() {
        Recorder recorder = register(new Recorder());
        EventBus.post(Integer.valueOf(3));
        assertEquals(1, recorder.seen.size());
        assertEquals("number 3", recorder.seen.get(0));
    }

    /** Unregistering drops the events already queued for the listener. */
    @Test
    public void unregisteredListenerGetsNoQueuedEvent() {
        final Recorder late = new Recorder();
        Object unregisterer = new Object() {
            @Subscribe
            public void onString(String event) {
                EventBus.unregister(late);
            }
        };
        register(unregisterer);
        register(late);
        EventBus.post("dropped");
        EventBus.post("also dropped");
        assertTrue(late.seen.isEmpty());
    }

    /** A reused event is handed back once its handlers have had it, so obtain reuses it. */
    @Test
    public void disposableEventIsReusableAfterDelivery() {
        final List<VerticalScrollEvent> seen = new ArrayList<>();
        register(new Object() {
            @Subscribe
            public void onScroll(VerticalScrollEvent event) {
                assertFalse(event.available);
                seen.add(event);
            }
        });
        VerticalScrollEvent event = VerticalScrollEvent.obtain(true, 10, true, false);
        EventBus.post(event);
        assertEquals(1, seen.size());
        assertTrue(event.available);
        assertSame(event, VerticalScrollEvent.obtain(false, 0, false, true));
    }

    /** An event posted on another thread is delivered on the main thread. */
    @Test
    public void eventFromBackgroundThreadIsDeliveredOnMainThread() throws InterruptedException {
        final List<Thread> threads = new ArrayList<>();
        register(new Object() {
            @Subscribe
            public void onString(String event) {
                threads.add(Thread.currentThread());
            }
        });
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.post("from background");
            }
        });
        poster.start();
        poster.join();
        assertTrue(threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, threads.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
