package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class LiveDataWrapperTest {

    /** A publisher that hands each subscriber a subscription recording demand and cancel. */
    static class RecordingPublisher implements Publisher<String> {
        StreamSubscriber<? super String> subscriber;
        long requested;
        boolean cancelled;
        int subscribeCount;

        @Override
        public void subscribe(StreamSubscriber<? super String> subscriber) {
            this.subscriber = subscriber;
            subscribeCount++;
            subscriber.onSubscribe(new ProgressCallback() {
                @Override
                public void onProgress(long n) {
                    requested = n;
                }

                @Override
                public void cancel() {
                    cancelled = true;
                }
            });
        }
    }

    @Test
    public void subscribesWhileObservedAndCancelsWhenNoLongerObserved() {
        RecordingPublisher publisher = new RecordingPublisher();
        LiveDataWrapper<String> data = new LiveDataWrapper<>(publisher);
        Observer<String> observer = value -> { };
        assertEquals(0, publisher.subscribeCount);

        data.observeForever(observer);
        assertEquals(1, publisher.subscribeCount);
        assertEquals(Long.MAX_VALUE, publisher.requested);

        publisher.subscriber.onNext("first");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", data.getValue());

        data.removeObserver(observer);
        assertTrue(publisher.cancelled);
        assertNull(data.subscriptionRef.get());
    }

    @Test
    public void completionForgetsTheSubscriberSoTheNextActivationSubscribesAgain() {
        RecordingPublisher publisher = new RecordingPublisher();
        LiveDataWrapper<String> data = new LiveDataWrapper<>(publisher);
        Observer<String> observer = value -> { };
        data.observeForever(observer);
        publisher.subscriber.onComplete();
        assertNull(data.subscriptionRef.get());

        data.removeObserver(observer);
        assertFalse(publisher.cancelled);
        data.observeForever(observer);
        assertEquals(2, publisher.subscribeCount);
        assertNotNull(data.subscriptionRef.get());
    }
}
