/*
 * A WebView that runs script text through evaluateJavascript when the platform supports it, and
 * falls back to a javascript: URL otherwise. Support is probed once and cached in a static field
 * shared by every instance. It also holds a one-shot runnable that fires on the next touch event
 * and is cleared when navigation starts. It keeps listener, attachment and toolbar-size state that
 * callers set and read.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class EvaluatingWebView extends WebView implements ScriptTarget {

	 public enum JsSupportState {
	        NOT_CHECKED,
	        AVAILABLE,
	        UNAVAILABLE
	    }

	 /**
	  * Shared across instances. It stays NOT_CHECKED until the first evaluateJavascriptSafely call
	  * on API 19 or later, then stays fixed for the rest of the process.
	  */
	 public static JsSupportState jsSupport = JsSupportState.NOT_CHECKED;
	 public Runnable touchRunnable;
	 public boolean attached;
	 public EvaluationCallback listener;
	 /** Height of the toolbar over the page's top, and of the one over its bottom. */
	 public int topControlsOffset;
	 public int bottomControlsHeight;
	 public boolean bottomControlsOverlapping;

	public EvaluatingWebView(Context context) {
		super(context);
	}

	public interface EvaluationCallback{};

	public void clearTouchRunnable() {
	  	touchRunnable = null;
	 }

	public void setTouchRunnable(Runnable runnable) {
	  	touchRunnable = runnable;
	 }

	@Override
	public void evaluate(String js) {
	  	// evaluateJavascriptSafely returns false below API 19 or after a failed probe. The script
	  	// is then loaded as a javascript: URL, with no result callback.
	  	if (!evaluateJavascriptSafely(js, null)) loadUrl("javascript:" + js);
	 }

	public void setListener(EvaluationCallback listener) {
	 	this.listener = listener;
	}

	/** Evaluates the given JavaScript if evaluateJavascript is usable and returns whether it was. */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public boolean
	evaluateJavascriptSafely(String js, ValueCallback<String> valueCallback) {
	  	boolean available = false;
	  	MainThreadUtils.initialize();
	  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	  		// The probe runs an empty script. An IllegalStateException marks the feature
	  		// unavailable, so later calls go straight to the fallback.
	  		if (jsSupport == JsSupportState.NOT_CHECKED) {
	  			try {
	  				super.evaluateJavascript("", null);
	  				jsSupport = JsSupportState.AVAILABLE;
	  			} catch (IllegalStateException e) {
	  				jsSupport = JsSupportState.UNAVAILABLE;
	  			}
	  		}
	  		available = jsSupport == JsSupportState.AVAILABLE;
	  	}
	  	if (available) {
	  		super.evaluateJavascript(js, valueCallback);
	  	}
	    return available;
	}

	public EvaluationCallback getListener() {
	    return listener;
	}

	public int getTopControlsOffset() {
		return topControlsOffset;
	}

	public void setBottomControls(int height, boolean overlapping) {
		bottomControlsHeight = height;
		bottomControlsOverlapping = overlapping;
	}

	/** Draws the page's content, as for a thumbnail. */
	public void drawContent(Canvas canvas) {
		draw(canvas);
	}

	public void onNavigationStarted() {
		touchRunnable = null;
	}

	public int getScrollRange() {
		 return computeVerticalScrollRange();
	}

	@Override
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		// Calls the platform method directly, without the support probe that
		// evaluateJavascriptSafely performs.
		super.evaluateJavascript(script, resultCallback);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!attached) {
			attached = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Runnable runnable = touchRunnable;
		if (runnable != null) {
			// Cleared before running, so the runnable fires at most once and may install a new
			// runnable without it being wiped afterwards.
			touchRunnable = null;
			runnable.run();
		}
		return super.onTouchEvent(event);
	}
}
