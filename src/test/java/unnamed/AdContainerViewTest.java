package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class AdContainerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Before the banner's view exists, the container reserves the room of the requested size. */
    @Test
    public void emptyContainerTakesTheAdSizeWithinTheParentsLimit() {
        AdContainerView container = new AdContainerView(context);
        container.adController.setAdSizes(AdSize.LARGE);

        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));

        assertEquals(AdSize.LARGE.getWidthInPixels(context), container.getMeasuredWidth());
        assertEquals(100, container.getMeasuredHeight());
    }

    /** The child is centred; a child wider than the container overhangs both sides evenly. */
    @Test
    public void childIsCentredAndAnOversizedOneIsClippedEvenly() {
        AdContainerView container = new AdContainerView(context);
        View child = new View(context);
        container.addView(child);
        container.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 100, 50);
        assertEquals(20, child.getLeft());
        assertEquals(15, child.getTop());

        child.measure(View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        container.onLayout(true, 0, 0, 100, 50);
        assertEquals(-20, child.getLeft());
        assertEquals(120, child.getRight());
    }

    /** An HTML ad that is hidden and then taken out of the layout stays paused. */
    @Test
    public void htmlAdHiddenThenGoneStaysPaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewAdView ad = new WebViewAdView(activity);
        activity.setContentView(ad);

        ad.setVisibility(View.INVISIBLE);
        ad.setVisibility(View.GONE);

        assertTrue(shadowOf(ad.holder.webView).wasOnPauseCalled());
        assertFalse(shadowOf(ad.holder.webView).wasOnResumeCalled());
    }

    /** Closing an ad's landing page with its close button destroys the page's web view. */
    @Test
    public void closedLandingPageDestroysItsWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewOverlay overlay = WebViewOverlay.create(activity, "https://example.com/", null, null);

        overlay.closeButton.performClick();

        assertTrue(shadowOf(overlay.webView).wasDestroyCalled());
    }
}
