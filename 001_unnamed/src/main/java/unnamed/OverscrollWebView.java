package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.webkit.WebView;

import com.opera.android.browser.BrowserContextMenuInfo;
import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * The page's WebView: it leaves room for the pull-to-refresh spinner above the page (the pull
 * offset), follows the spinner's events, and opens the link and image context menu.
 */
public class OverscrollWebView extends EvaluatingWebView {
    public final WebviewBrowserView browserView;
    public final ScrollCallback scrollCallback;
    /**
     * Gets the reply of requestFocusNodeHref, with the hit test result as the message object.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WebView.HitTestResult result = (WebView.HitTestResult) msg.obj;
            String url = msg.getData().getString("url");
            String title = msg.getData().getString("title");
            HitTestMenuInfo menuInfo = new HitTestMenuInfo(result, title, result.getExtra(), url);
            browserView.contextMenuHost.showContextMenu(menuInfo);
        }
    };
    /**
     * Set when a long press has opened, or asked for, a context menu.
     */
    public boolean pullTriggered;
    /**
     * Set before a scroll that the view makes itself, so it is not taken for the user's.
     */
    public boolean suppressNextScroll;
    public int pullOffset;

    public OverscrollWebView(Context context, WebviewBrowserView browserView) {
        super(context);
        this.browserView = browserView;
        this.scrollCallback = createScrollCallback();
        setOnLongClickListener(new WebViewLongClickListener(this));
    }

    public ScrollCallback createScrollCallback() {
        return new ScrollCallback();
    }

    public int getPullOffset() {
        return pullOffset;
    }

    public void setPullOffset(int pullOffset) {
        if (this.pullOffset == pullOffset) {
            return;
        }
        this.pullOffset = pullOffset;
        requestLayout();
    }

    public int getTotalScrollRange() {
        return computeVerticalScrollRange();
    }

    public void onScrollFinished() {
        suppressNextScroll = false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        suppressNextScroll = false;
    }

    public boolean isBefore(int ypos, int offset) {
        return ypos < offset;
    }

    public boolean isOverscrollingDown(int range, int extent, int scroll, int threshold) {
        return (extent - range) > threshold && range > scroll;
    }

    /**
     * Draws the scrollbar over the page; the base view has none of its own.
     */
    public void drawScrollbar(Canvas canvas) {
    }

    public void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b) {
        scrollBar.setBounds(l, t, r, b);
        scrollBar.draw(canvas);
    }

    public void onSpinnerStateChanged(boolean on, int extent, NavigationEvents.NavigationType type) {
    }

    public void onTopMarginChanged(int margin) {
    }

    public void onSpinnerOffset(int offset) {
    }

    public void onSpinnerSettled(int offset) {
    }

    public void resetSpinner(boolean requestScrollPos, int xoffset) {
    }

    public void onOverscrollChanged(int offset) {
    }

    /**
     * The menu info of a long-pressed link or image. A plain link's address is the hit's extra, an
     * image link's the requested href (url); an image's address is the hit's extra.
     */
    public class HitTestMenuInfo implements BrowserContextMenuInfo {
        public final WebView.HitTestResult result;
        public final String title;
        public final String extra;
        public final String url;

        public HitTestMenuInfo(WebView.HitTestResult result, String title, String extra, String url) {
            this.result = result;
            this.title = title;
            this.extra = extra;
            this.url = url;
        }

        public boolean isImage() {
            int type = result.getType();
            return type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        }

        public boolean hasLink() {
            return !TextUtils.isEmpty(getLinkUrl());
        }

        @Override
        public boolean canOpenInNewTab() {
            return hasLink();
        }

        @Override
        public boolean canOpenInBackground() {
            return hasLink();
        }

        @Override
        public boolean canSaveImage() {
            return isImage() && !TextUtils.isEmpty(getImageUrl());
        }

        @Override
        public boolean canShare() {
            return hasLink() || canSaveImage();
        }

        @Override
        public boolean canCopy() {
            return hasLink();
        }

        @Override
        public boolean isImageLink() {
            return isImage() && hasLink();
        }

        /** The browser's menu reads this as "an image": it offers to open, save and share it. */
        @Override
        public boolean isEditable() {
            return isImage();
        }

        @Override
        public boolean canSelectAll() {
            return false;
        }

        @Override
        public boolean isDownloadable() {
            return false;
        }

        @Override
        public boolean isSelectionEmpty() {
            return true;
        }

        @Override
        public String getLinkUrl() {
            switch (result.getType()) {
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    return extra;
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    return url;
                default:
                    return null;
            }
        }

        @Override
        public String getLinkText() {
            return title;
        }

        @Override
        public String getFrameUrl() {
            return OverscrollWebView.this.getUrl();
        }

        @Override
        public String getImageUrl() {
            return isImage() ? extra : null;
        }

        @Override
        public String getSelectedText() {
            return null;
        }

        @Override
        public void close() {
        }
    }

    /**
     * Scrolls the page for the fast scroller and the spinner: offsets count from the top of the
     * page's scroll range.
     */
    public class ScrollCallback implements FastScroller.Listener {
        public int getScrollOffset() {
            return getCurrentOffset();
        }

        public void setScrollOffset(int scrollOffset) {
            animateTo(scrollOffset);
        }

        public int getScrollRange() {
            return getMaxScrollY();
        }

        public void invalidate() {
            OverscrollWebView.this.invalidate();
        }

        public void onDragStarted() {
        }

        public void onDragEnded() {
            startAnimation();
        }

        public void onScrollbarPressed() {
        }

        public void animateTo(int offset) {
            scrollToY(offset);
        }

        public int getCurrentOffset() {
            return getScrollPosition();
        }

        public void startAnimation() {
        }

        public void scrollToY(int y) {
            scrollTo(getScrollX(), y);
        }

        public int getScrollPosition() {
            return getScrollY();
        }

        public int getMaxScrollY() {
            return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
        }
    }
}
