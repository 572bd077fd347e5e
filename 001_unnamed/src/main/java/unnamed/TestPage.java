/*
 * Supplies test tabs. Each tab takes a page number from its URI's query, and every tab of one
 * provider shares a single white container with a centered label. Activating a tab writes "Test N"
 * into that shared label and deactivating clears it, so the label reflects the tab activated last.
 * The tabs report no navigation, loading, error or security, and their thumbnails come from the
 * shared container.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opera.android.browser.Browser;

public class TestPage implements HostProvider
{

    public final FrameLayout container;
    public final TextView label;

    public TestPage(Context context)
    {
        container = new FrameLayout(context);
        label = new TextView(context);
        container.setBackgroundColor(Color.WHITE);
        container.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The whole query must parse as an int. A query of "7" gives page 7, while a missing, empty or
     * non-numeric query such as "a=7" gives page 0.
     */
    public final NewsEvent createPage(Uri uri, boolean privateMode)
    {
        try
        {
            int pageNumber = Integer.parseInt(uri.getQuery());
            return new TestTab(pageNumber, privateMode);
        }
        catch (NumberFormatException e)
        {
            return new TestTab(0, privateMode);
        }
    }

    @Override
    public NewsEvent createTab(Uri uri, String id, boolean privateMode)
    {
        // The id is ignored, so the page number depends only on the URI.
        return createPage(uri, privateMode);
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Inner class, so every tab reaches its provider's container and label.
     */
    public class TestTab extends PageBase
    {

        public final int pageNumber;

        @Override
        public boolean canGoBack()
        {
            return false;
        }

        @Override
        public View getView()
        {
            return container;
        }

        @Override
        public void requestThumbnail(Browser.ResultCallback result)
        {
            // The thumbnail captures the shared container, so it shows whatever that container
            // currently displays.
            BitmapUtil.captureViewToCallback(container, 0, -1, result);
        }

        @Override
        public void setListener(NewsEvent.Listener listener)
        {
        }

        @Override
        public boolean canGoForward()
        {
            return false;
        }

        @Override
        public void deactivate()
        {
            super.deactivate();
            label.setText("");
        }

        @Override
        public void activate()
        {
            super.activate();
            label.setText(BuilderUtil.newBuilderStr("Test ").append(pageNumber).toString());
        }

        @Override
        public void onReloadClicked()
        {
        }

        @Override
        public String getTitle()
        {
            return BuilderUtil.newBuilderStr("Test ").append(pageNumber).toString();
        }

        @Override
        public String getUrl()
        {
            return BuilderUtil.newBuilderStr("operaui://test?").append(pageNumber).toString();
        }

        @Override
        public boolean isLoading()
        {
            return false;
        }

        public void goBack()
        {
        }

        public void goForward()
        {
        }

        @Override
        public boolean hasError()
        {
            return false;
        }

        public boolean isReady()
        {
            return true;
        }

        @Override
        public boolean isSecure()
        {
            return false;
        }

        @Override
        public void stopLoading()
        {
        }

        public TestTab(int pageNumber, boolean flag)
        {
            this.pageNumber = pageNumber;
        }
    }
}
