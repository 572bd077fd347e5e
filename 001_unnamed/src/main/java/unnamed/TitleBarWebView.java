/*
 * WebView that embeds a title bar whose height is the pull offset and keeps the page top in line
 * with it. Hidden WebView methods found by reflection attach the bar on attach and refresh the GL
 * viewport on each scroll; where a method is missing or fails, that step is skipped. ScrollState
 * records the last settled scroll position, and onScrollChanged marks scrolls that land inside the
 * title region so the next new picture snaps the page back to the top.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Picture;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClassic;

import androidx.core.graphics.ColorUtils;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.custom_views.StylingView;
import com.opera.mini.nativc.R;

import java.lang.reflect.Method;

public class TitleBarWebView extends OverscrollWebView implements WebViewClassic.TitleBarDelegate {
    public static Method setEmbeddedTitleBarMethod;

    public static Method setGLRectViewportMethod;

    /**
     * Shared with the picture listener set in the constructor, which reads and clears
     * resetOnNewPicture.
     */
    public final ScrollState scrollState;

    // Hidden WebView methods, looked up reflectively; left null where unavailable.
    static {
        try {
            setGLRectViewportMethod = WebView.class.getDeclaredMethod("setGLRectViewport", new Class[0]);
            setGLRectViewportMethod.setAccessible(true);
        } catch (Exception e) {
            setGLRectViewportMethod = null;
        }

        try {
            setEmbeddedTitleBarMethod = WebView.class.getDeclaredMethod("setEmbeddedTitleBar", View.class);
            setEmbeddedTitleBarMethod.setAccessible(true);
        } catch (Exception e2) {
            setEmbeddedTitleBarMethod = null;
        }
    }

    public TitleBarWebView(Context context, WebviewBrowserView wrapper) {
        super(context, wrapper);
        this.scrollState = new ScrollState();
        setPictureListener(this.scrollState.pictureListener);
    }

    @Override
    public int getTotalScrollRange() {
        // The title bar adds its height to the content, e.g. range 2000 and pull offset 60 give
        // 2060.
        return computeVerticalScrollRange() + getTitleHeight();
    }

    @Override
    public ScrollCallback createScrollCallback() {
        return new WebScrollCallback();
    }

    @Override
    public void onScrollFinished() {
        super.onScrollFinished();
        // Records where a finished scroll settled; later scroll changes compare their old position
        // against it.
        this.scrollState.lastScrollY = getScrollY();
    }

    @Override
    public int getTitleHeight() {
        return getPullOffset();
    }

    @Override
    public void onSetEmbeddedTitleBar(View titleBar) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TitleBarView titleBar = new TitleBarView(getContext());
        if (setEmbeddedTitleBarMethod != null) {
            try {
                // Exceptions from the reflective call are ignored, leaving the page without an
                // embedded bar.
                setEmbeddedTitleBarMethod.invoke(this, new Object[]{titleBar});
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (setGLRectViewportMethod != null) {
            try {
                setGLRectViewportMethod.invoke(this, new Object[0]);
            } catch (Exception e) {
            }
        }
        ScrollState scrollState = this.scrollState;
        int titleHeight = getTitleHeight();
        // A reset is marked when a scroll starting at the recorded position ends within the title
        // height, or lands exactly on it from 0. Example: title height 50 and lastScrollY 120;
        // scrolling 120 to 30 marks a reset and keeps 120, while 120 to 200 marks none and records
        // 200.
        boolean z = (t <= titleHeight && oldt == scrollState.lastScrollY) || (t == titleHeight && oldt == 0);
        scrollState.resetOnNewPicture = z;
        if (oldt == scrollState.lastScrollY && !scrollState.resetOnNewPicture) {
            scrollState.lastScrollY = t;
        }
    }

    public final class TitleBarView extends StylingView {
        public TitleBarView(Context context) {
            super(context);
            setBackground(ContextCompat.getDrawable(context, R.drawable.theme_bg_main));
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the measure spec while height is always the current pull offset,
            // ignoring the height spec.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), TitleBarWebView.this.getPullOffset());
        }
    }

    public static final class ScrollState {
        public int lastScrollY;
        public final WebView.PictureListener pictureListener;
        public boolean resetOnNewPicture;

        private ScrollState() {
            // Integer.MIN_VALUE stands for no recorded position, so the oldt comparisons fail
            // until onScrollFinished records one.
            this.lastScrollY = Integer.MIN_VALUE;
            this.pictureListener = new WebView.PictureListener() {
                public void onNewPicture(WebView view, Picture picture) {
                    if (ScrollState.this.resetOnNewPicture) {
                        // Scrolls to the top, keeping the horizontal offset, and clears the mark
                        // so it acts once per marked scroll.
                        view.scrollTo(view.getScrollX(), 0);
                        ScrollState.this.resetOnNewPicture = false;
                        ScrollState.this.lastScrollY = Integer.MIN_VALUE;
                    }
                }
            };
        }
    }

    public class WebScrollCallback extends ScrollCallback {
        private WebScrollCallback() {
            super();
        }

        @Override
        public void scrollToY(int y) {
            TitleBarWebView.this.scrollTo(TitleBarWebView.this.getScrollX(), y);
            // Reaching the very top also asks BarVisibilityController to show the bar.
            if (y == 0) {
                BarVisibilityController.showBar(true);
            }
        }

        @Override
        public int getScrollPosition() {
            return TitleBarWebView.this.getScrollY();
        }

        @Override
        public int getMaxScrollY() {
            // Allows scrolling further by the pull offset, matching the extra height
            // getTotalScrollRange reports.
            return super.getMaxScrollY() + TitleBarWebView.this.getPullOffset();
        }
    }
}
