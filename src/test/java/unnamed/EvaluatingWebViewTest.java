package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class EvaluatingWebViewTest {
    @After
    public void forgetProbe() {
        EvaluatingWebView.jsSupport = EvaluatingWebView.JsSupportState.NOT_CHECKED;
    }

    /** A page script goes through evaluateJavascript once the probe finds it usable. */
    @Test
    public void pageScriptIsEvaluatedInThePage() {
        EvaluatingWebView view = new EvaluatingWebView(RuntimeEnvironment.getApplication());
        view.evaluate("getBlobData('blob:x');");
        assertEquals(EvaluatingWebView.JsSupportState.AVAILABLE, EvaluatingWebView.jsSupport);
        assertEquals("getBlobData('blob:x');", shadowOf(view).getLastEvaluatedJavascript());
        assertNull(shadowOf(view).getLastLoadedUrl());
    }

    /** Where the probe found evaluateJavascript unusable, the script is loaded as a javascript: URL. */
    @Test
    public void unusableEvaluateFallsBackToJavascriptUrl() {
        EvaluatingWebView.jsSupport = EvaluatingWebView.JsSupportState.UNAVAILABLE;
        EvaluatingWebView view = new EvaluatingWebView(RuntimeEnvironment.getApplication());
        view.evaluate("window.stop()");
        assertEquals("javascript:window.stop()", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
    }

    /** The runnable a content script posts on touch runs on the next touch only. */
    @Test
    public void touchRunnableRunsOnce() {
        EvaluatingWebView view = new EvaluatingWebView(RuntimeEnvironment.getApplication());
        int[] runs = {0};
        view.setTouchRunnable(() -> runs[0]++);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0));
        assertEquals(1, runs[0]);
    }
}
