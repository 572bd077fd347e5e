/*
 * Static view helpers: unit conversion, line counting, view-tree walks, keyboard showing and
 * hiding, toast styling, and a link movement method that highlights the pressed span. The keyboard
 * helpers share pendingRunnable. Each call clears it first, and when the view lacks window focus
 * inside the main activity, deferUntilWindowFocus stores a retry of the same call there instead of
 * acting. Toast styling reads toastOffset, toastTextSize and toastTypeface, which
 * initToastDefaults fills once from a probe toast; a non-null toastOffset marks them as filled.
 * SpanClickMovementMethod and PressableSpan cooperate through the span's pressed flag, which picks
 * its background color.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaMainActivity;
import com.opera.mini.nativc.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppViewUtils
{
	/**
	 * Holds a selection's on/off state, its index range and the last touch point. lastX and lastY
	 * start at Integer.MIN_VALUE, so no real coordinate matches before one is stored.
	 */
	public static class SelectionState
	{
		public boolean active;
		public int startIndex;
		public int endIndex;
		public int lastX = Integer.MIN_VALUE;
		public int lastY = Integer.MIN_VALUE;

		/**
		 * True only while active and when both coordinates equal the stored ones, so an inactive
		 * state never matches.
		 */
		public boolean matchesPosition(int x, int y)
		{
			return active && x == lastX && y == lastY;
		}
	}

	/**
	 * Scales by the display density and truncates toward zero. For example, 10 dp at density 2.0
	 * gives 20, and 1.5 dp at density 1.5 gives 2 (2.25 truncated).
	 */
	public static int dpToPx(float dp, Resources res)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * Counts the lines the view's current text would take at another width, by building a fresh
	 * DynamicLayout with the existing layout's paint, alignment and spacing. The view must already
	 * be laid out, because getLayout is used directly. The width passed in is the whole view
	 * width, and the horizontal padding (view width minus layout width) is taken off it: a 400 px
	 * view with a 360 px layout, asked for 300, builds a 260 px layout.
	 */
	public static int countLinesForWidth(TextView view, int width)
	{
		final Layout layout = view.getLayout();
		final TextPaint textPaint = view.getPaint();
        final int horizontalPadding = view.getMeasuredWidth() - layout.getWidth();
        CharSequence text = layout.getText();
        width -= horizontalPadding;
        Layout wanted;
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        Layout.Alignment alignment = layout.getAlignment();
        float spac = layout.getSpacingAdd();
        float spacingMult = layout.getSpacingMultiplier();
        Boolean inclPad = true;
        // The Builder API is used on API 28 and up and the legacy constructor below that; both get
        // include-padding set to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            DynamicLayout.Builder builder = DynamicLayout.Builder.obtain(text, textPaint, width);
            builder.setLineSpacing(spac, spacingMult);
            builder.setAlignment(alignment);
            if (inclPad != null)
                builder.setIncludePad(inclPad);
            wanted = builder.build();
        }
        else
        {
            boolean includeFallback = inclPad == null ? true : inclPad.booleanValue();
            wanted = new DynamicLayout(text, textPaint, width, alignment, spacingMult, spac, includeFallback);
        }
        
        return wanted.getLineCount();
	}

	/**
	 * Scans positions in order and returns the first one whose item id matches, or -1 when none
	 * does or the adapter is empty.
	 */
	public static int	findPositionForItemId(RecyclerView.Adapter<?> adapter, long itemId)
	{
		int i = 0;
		while (i < adapter.getItemCount())
		{
			if (adapter.getItemId(i) == itemId)
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Starts from v's left and top, then adds left minus scroll for each ancestor strictly between
	 * v and group; group itself adds nothing. group must be an ancestor of v. If group is v's
	 * direct parent, the result is just v's left and top.
	 */
	public static Point getLocationInGroup(View v, ViewGroup group)
	{
		Point upperLocation = new Point();
		ViewGroup upper = (ViewGroup) v.getParent();
		upperLocation.x += v.getLeft();
		upperLocation.y += v.getTop();
		while (upper != group)
		{
			upperLocation.x += (upper.getLeft() - upper.getScrollX());
			upperLocation.y += (upper.getTop() - upper.getScrollY());
			upper = (ViewGroup) upper.getParent();
		}
		return upperLocation;
	}

	/**
	 * Depth-first, pre-order search for the first view with its vertical scrollbar enabled. Only
	 * that view's scrollbar is turned off and that view is returned; its children are not visited.
	 * Returns null when no view in the tree has one.
	 */
	public static View findAndDisableScrollBar(View root)
	{
		if (root.isVerticalScrollBarEnabled())
		{
			root.setVerticalScrollBarEnabled(false);
			return root;
		}
		if (!(root instanceof ViewGroup))
			return null;
		ViewGroup group = (ViewGroup) root;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View scrollBar = findAndDisableScrollBar(group.getChildAt(i));
			if (scrollBar != null)
				return scrollBar;
		}
		return null;
	}

	/**
	 * Inflates without attaching, so parent only supplies the layout params. A themeResId of 0
	 * keeps the parent's own theme; any other value wraps the context in that theme.
	 */
	public static View inflateWithTheme(ViewGroup parent, int resource, int themeResId)
	{
		Context context = themeResId == 0 ? parent.getContext() : new ContextThemeWrapper(parent.getContext(), themeResId);
		return LayoutInflater.from(context).inflate(resource, parent, false);
	}

	/**
	 * Runs once: after toastOffset is set, later calls return at once. It reads the offsets from a
	 * probe toast that is never shown and takes the text size from a dimension resource. If the
	 * toast has a view, the size and typeface of the first TextView found in it override those
	 * values; the flag keeps later TextViews from overwriting them.
	 */
	@SuppressLint("ShowToast")
	public static void initToastDefaults(final Context context)
	{
		if (toastOffset != null)
			return;
		final Toast  toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		Point toastOffset = new Point();
		toastOffset.x = toast.getXOffset();
		toastOffset.y = toast.getYOffset();
		AppViewUtils.toastOffset = toastOffset;
		// This dimension remains the text size when the toast has no view or no TextView inside
		// it.
		toastTextSize = context.getResources().getDimensionPixelSize(R.dimen.toast_text_size);
		
		final View newView = toast.getView();
		if (newView != null)
		{
		    Class textViewClass = TextView.class;
			final AtomicBoolean changed = new AtomicBoolean();
			forEachViewOfType(newView, textViewClass, new TypedViewCallback()
            {            
                public void accept(TextView view)
                {
                    if (!changed.get())
                    {
                        changed.set(true);
                        toastTextSize = view.getTextSize();
                        toastTypeface = view.getTypeface();
                    }
                }

                public void accept(Object value)
                {
                    accept((TextView) value);
                }
                
            });
		}
	}

	/**
	 * Does nothing for a null target. When focus is missing, it stores a retry of this same call
	 * and returns; otherwise it focuses the target and asks the input method manager to show the
	 * keyboard.
	 */
	public static void showSoftInput2(final Context context, final View targetView)
	{
		if (targetView == null)
			return;
		pendingRunnable = null;
		if (deferUntilWindowFocus(targetView, new Runnable() {

			public void run()
            {
                showSoftInput2(context, targetView);
            }
		}))
			return;
		targetView.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(targetView, 0);
	}

	public static void applyConfiguration(Resources res, Configuration config)
	{
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Returns early when the params are not MarginLayoutParams or all four margins already match,
	 * so setLayoutParams, and the layout request it triggers, is skipped when nothing changes.
	 */
	public static void setMargins(View view, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
			return;
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (layoutParams.leftMargin == marginLeft && layoutParams.topMargin == marginTop && layoutParams.rightMargin == marginRight && layoutParams.bottomMargin == marginBottom)
		{
			return;
		} else
		{
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			marginLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			view.setLayoutParams(marginLayoutParams);
			return;
		}
	}

	/**
	 * Pre-order walk that calls the callback for root and each descendant whose class is viewClass
	 * or a subclass of it. A matching ViewGroup is still descended into.
	 */
	public static <V> void forEachViewOfType(View root, Class<V> viewClass, TypedViewCallback<V> callback)
	{
		if (viewClass.isAssignableFrom(root.getClass()))
			callback.accept((V) root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++)
				forEachViewOfType(group.getChildAt(i), viewClass, callback);
		}
	}

	/**
	 * The GlobalLayoutOnce listener runs the action on the next global layout pass and then
	 * unregisters itself.
	 */
	public static void runOnGlobalLayout(View view, VoidAction action)
	{
		view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutOnce(action, view));
	}

	public static void hideSoftInputForActivity(Activity activity)
	{
		hideSoftInputForWindow(activity.getWindow());
	}

	public static void hideSoftInputForWindow(Window window)
	{
		hideSoftInput(window.getDecorView());
	}

	/**
	 * Clearing the empty view and setting the same one back makes the AdapterView check its empty
	 * state again against the current adapter contents.
	 */
	public static void refreshEmptyView(AdapterView<?> listView)
	{
		View emptyView = listView.getEmptyView();
		if (emptyView != null)
		{
			listView.setEmptyView(null);
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * Makes sure the defaults exist, then applies the captured text size in pixels. The typeface
	 * is applied only when one was captured.
	 */
	public static void applyToastStyle(TextView view)
	{
		Context context = view.getContext();
		initToastDefaults(context);
		float textSize = toastTextSize;
		initToastDefaults(context);
		android.graphics.Typeface typeface = toastTypeface;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (typeface != null) {
			view.setTypeface(typeface);
			return;
		}
	}

	/**
	 * The view's left, top, right and bottom are in its parent's coordinates, so x and y must be
	 * too. Points on the edges count as inside.
	 */
	public static boolean containsPoint(View view, float x, float y)
	{
		return (float) view.getLeft() <= x && x <= (float) view.getRight() && (float) view.getTop() <= y && y <= (float) view.getBottom();
	}

	/**
	 * Returns true and stores runnable in pendingRunnable only when the view lacks window focus
	 * and its context is the main activity. Otherwise it stores nothing and returns false, so the
	 * caller acts at once.
	 */
	public static boolean deferUntilWindowFocus(View view, Runnable runnable)
	{
		boolean waiting = false;
		if (!view.hasWindowFocus() && (view.getContext() instanceof OperaMainActivity)) {
			pendingRunnable = runnable;
			waiting = true;
		}
		return waiting;
	}

	/**
	 * Takes the position from getLocationInWindow and adds the current size. For example, a 100x50
	 * view at (20, 30) gives Rect(20, 30, 120, 80).
	 */
	public static Rect getBoundsInWindow(View view)
	{
		int[] windowLocation = {0, 0
		};
		view.getLocationInWindow(windowLocation);
		
		return new Rect(windowLocation[0],
		        windowLocation[1],
                windowLocation[0] + view.getWidth(),
                windowLocation[1] + view.getHeight());
	}

	/**
	 * Clears and may defer exactly as showSoftInput2 does.
	 */
	public static void hideSoftInput(final View view)
	{
		pendingRunnable = null;
		if (deferUntilWindowFocus(view, new Runnable()
        {
		    public void run()
            {
                hideSoftInput(view);
            }
        }))
			return;
		IBinder windowToken = view.getWindowToken();
		// A view with no window token, for instance one not attached, hides nothing.
		if (windowToken != null)
		{
			Context context = view.getContext();
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * True only when the view and every View ancestor are VISIBLE. The walk stops at the first
	 * parent that is not a View, such as the view root.
	 */
	public static boolean isVisibleRecursively(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view.getParent() instanceof View)
			return isVisibleRecursively((View) view.getParent());
		else
			return true;
	}

	public static void focusAndShowKeyboard(View view)
	{
		Context context = view.getContext();
		showSoftInput2(context, view);
	}

	public static Point toastOffset;
	public static float toastTextSize;
	public static android.graphics.Typeface toastTypeface;	
	public static Runnable pendingRunnable;

	public static interface VoidAction {

        public void invoke();
    }
	
	public static interface TypedViewCallback<V> {

        public void accept(V view);
    }
	
	/**
	 * Movement method for text holding PressableSpans. Down and move mark the span under the touch
	 * as pressed, and up clicks it and then clears the mark. A touch that hits no span clears the
	 * mark and returns false.
	 */
	public static class SpanClickMovementMethod extends LinkMovementMethod
	{
		public PressableSpan activeSpan;
		public static SpanClickMovementMethod instance;
		
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
		{
			// Action codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any other
			// action returns false, and a cancel also clears the pressed span.
			int act = event.getAction();
			if (act == 1 || act == 0 || act == 2)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Turns the touch into layout coordinates by removing the padding and adding the
				// scroll.
				x -= widget.getTotalPaddingLeft();
				x += widget.getScrollX();
				y -= widget.getTotalPaddingTop();
				y += widget.getScrollY();
				PressableSpan targetSpans[];
				// A touch above the text or below the visible height hits nothing.
				if (y >= 0 && y - widget.getScrollY() < widget.getHeight())
				{
					Layout layout = widget.getLayout();
					int position;
					int lineStart;
					int lineEnd;
					position = layout.getLineForVertical(y);
					lineStart = (int) layout.getLineLeft(position);
					lineEnd = (int) layout.getLineRight(position);
					// Touches outside the line's left and right extent hit nothing, so the empty
					// area past a short line does not pick the nearest character's span.
					if (x >= lineStart && x <= lineEnd)
					{
						position = layout.getOffsetForHorizontal(position, x);
						targetSpans = buffer.getSpans(position, position, PressableSpan.class);
					} else
					{
						targetSpans = null;
					}
				} else
				{
					targetSpans = null;
				}
				if (targetSpans == null || targetSpans.length == 0) {
					setActiveSpan(widget, null);
					return false;
				}
				// When spans overlap at the offset, only the first one is used.
				setActiveSpan(widget, targetSpans[0]);
				if (act == 1) {
					targetSpans[0].onClick(widget);
					setActiveSpan(widget, null);
				}
				return true;
			}
			if (act == MotionEvent.ACTION_CANCEL)
				setActiveSpan(widget, null);
			return false;
		}
		
		/**
		 * Does nothing when span is already active. Otherwise it invalidates the widget so the
		 * spans redraw, unpresses the old span and presses the new one.
		 */
		public final void setActiveSpan(TextView widget, PressableSpan span)
		{
			if (span == activeSpan)
				return;
			widget.invalidate();
			if (activeSpan != null)
				activeSpan.pressed = false;
			activeSpan = span;
			if (activeSpan != null)
				activeSpan.pressed = true;
		}
	}
	
	/**
	 * Clickable span with a fixed text color. Its background is highlightColor while pressed and
	 * 0, which is transparent, otherwise; SpanClickMovementMethod sets the pressed flag.
	 */
	public static abstract class PressableSpan extends ClickableSpan
	{
		public boolean pressed;
		public final int textColor;
		public final int highlightColor;

		@Override
		public void updateDrawState(TextPaint ds)
		{
			int bgColor;
			if (pressed)
				bgColor = highlightColor;
			else
				bgColor = 0;
			ds.bgColor = bgColor;
			ds.setColor(textColor);
		}

		public PressableSpan(int textColor, int highlightColor)
		{
			this.textColor = textColor;
			this.highlightColor = highlightColor;
		}
	}
}
