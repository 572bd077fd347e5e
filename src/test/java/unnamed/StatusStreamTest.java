package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class StatusStreamTest {
    /**
     * The saved page load path: a load that fails on its worker is reported to the main thread as
     * the failure status, the load's cleanup runs, and a later observer of the status subject gets
     * only the last status.
     */
    @Test
    public void failedLoadEndsAsLastStatusOnMainThread() {
        AtomicBoolean cleanedUp = new AtomicBoolean();
        StatusStream<String> load = StatusStream.<String>create((emitter, handle) -> {
            emitter.onNext("loading");
            throw new IllegalStateException("broken file");
        });
        StatusSubject<String> subject = new StatusSubject<>(new StatusSubject.Config<>(1));
        subject.onNext("queued");
        load.subscribeOn(Schedulers.from(Runnable::run))
                .observeOn(new HandlerScheduler(new Handler(Looper.getMainLooper()), false))
                .doFinally(() -> cleanedUp.set(true))
                .map(status -> status.toUpperCase())
                .onErrorReturnItem("failed")
                .subscribe((androidx.lifecycle.Observer<String>) subject);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cleanedUp.get());
        List<String> seen = new ArrayList<>();
        subject.observe(seen::add);
        assertEquals(List.of("failed"), seen);
    }
}
