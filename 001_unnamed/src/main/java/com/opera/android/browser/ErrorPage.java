/*
 * Error page view that adds pull-to-refresh and a search suggestion. Every touch the page sees,
 * whether aimed at it or at its children, goes through handleTouch, which drives the PullSpinner
 * given to inflate and reloads the active tab on a full pull. show takes the first path segment of
 * the active tab's URL and offers it as a search query through searchButton. It also subscribes to
 * search engine changes to keep the engine icon current, and hide removes that subscription. A
 * click on the search button opens the query in the active tab.
 */
package com.opera.android.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.custom_views.LayoutDirectionRelativeLayout;
import com.opera.android.custom_views.PullSpinner;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BuilderUtil;
import unnamed.SmoothScrollListener;
import unnamed.UrlUtils;

public class ErrorPage extends LayoutDirectionRelativeLayout implements View.OnClickListener, SearchEngineManager.ChangeListener
{
    /**
     * Turns scroll moves into spinner pulls; handleTouch feeds it every event.
     */
    public final GestureDetector gestureDetector;
    /**
     * Set only by inflate. Every use checks for null, so the page also works without a spinner.
     */
    public PullSpinner spinner;
    public LayoutDirectionRelativeLayout infoLayout;
    public ImageView errorImage;
    public ErrorPageSearchButton searchButton;

    public ErrorPage(Context context)
    {
        this(context, null);
    }

    public ErrorPage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ErrorPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new SmoothScrollListener() {
           // distanceY, truncated to int, is passed as the vertical range consumed; horizontal
           // motion is ignored.
           @Override
           public boolean onScrollDelta(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
           {
               if (spinner != null)
               {
                   spinner.consumeScrollRange((int)distanceY, 0);
               }
               return true;
           }

           // A fling passes zero range, so flinging adds no pull.
           @Override
           public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
           {
               if (spinner != null)
               {
                   spinner.consumeScrollRange(0, 0);
               }
               return true;
           }
        });
    }

    /**
     * Inflates R.layout.error_page without attaching it to viewGroup and hands it the spinner; the
     * caller must add the view itself.
     */
    public static ErrorPage inflate(ViewGroup viewGroup, PullSpinner spinner)
    {
        ErrorPage errorPage = (ErrorPage) BuilderUtil.inflateLayout(viewGroup, R.layout.error_page, viewGroup, false);
        errorPage.spinner = spinner;
        return errorPage;
    }

    /**
     * ACTION_DOWN aligns the spinner with this page. ACTION_UP reloads when the spinner is fully
     * pulled and otherwise returns it to idle. ACTION_CANCEL also returns it to idle.
     */
    public final void handleTouch(MotionEvent motionEvent)
    {
        switch(motionEvent.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            if (spinner != null)
            {
                // Aligns the spinner with this page's top and height before it enters mode 1 for
                // the new gesture.
                spinner.applyStateWithOffsets(getTop(), getHeight());
                spinner.requestMode(1);
            }
            break;

        case MotionEvent.ACTION_UP:
            if (spinner != null)
            {
                // A full pull reloads the active tab, if there is one, and records the
                // pull-to-refresh feature. It then switches the spinner to mode 2, bound to the
                // active tab. A partial pull returns the spinner to mode 0.
                if (spinner.isFullyPulled())
                {
                    BrowserTab browser = AppServices.getSortingProvider().activeTab;
                    if (browser != null)
                    {
                        browser.reload();
                    }
                    FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.PULL_TO_REFRESH);
                    spinner.requestMode(2);
                    spinner.setTab(AppServices.getSortingProvider().activeTab);
                } else
                {
                    spinner.requestMode(0);
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            if (spinner != null)
            {
                spinner.requestMode(0);
            }
            break;

        default:
            break;
        }
        // Runs after the switch for every action, so the detector also sees the down and up events
        // that bound each scroll.
        gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Hiding an already hidden page does nothing. Otherwise translationY and alpha return to their
     * defaults, and the page stops listening for engine changes, matching the registration in
     * show.
     */
    public void hide()
    {
        if (getVisibility() == View.GONE)
        {
            return;
        } else
        {
            setVisibility(View.GONE);
            if (infoLayout != null)
            {
                infoLayout.setTranslationY(0.0F);
            }
            if (errorImage != null)
            {
                errorImage.setAlpha(1.0F);
            }
            SearchEngineManager.instance.changeListeners.remove(this);
            return;
        }
    }

    /**
     * Refreshes the suggestion on every call, even when the page is already shown. Only the change
     * from hidden to visible raises the page, adds it as an engine listener and syncs the icon
     * through onChanged, so the page is added once per show and hide cycle.
     */
    public void show()
    {
        String[] segments;
        BrowserTab browser = AppServices.getSortingProvider().activeTab;
        if (browser == null)
        {
            segments = null;
        } else
        {
            segments = UrlUtils.getPathSegments(browser.getUrl());
        }
        // With no path segment only the search button is hidden; the page is shown either way.
        if ((segments == null) || (segments.length == 0))
        {
            searchButton.setVisibility(View.GONE);
        } else
        {
            searchButton.setSuggestion(segments[0]);
            searchButton.setEngineIcon(SearchEngineManager.instance.activeEngine);
            searchButton.setVisibility(View.VISIBLE);
        }
        if (getVisibility() == View.VISIBLE)
        {
            return;
        } else
        {
            setVisibility(View.VISIBLE);
            bringToFront();
            SearchEngineManager.instance.changeListeners.add(this);
            onChanged();
            return;
        }
    }

    @Override
    public void onChanged()
    {
        searchButton.setEngineIcon(SearchEngineManager.instance.activeEngine);
    }

    /**
     * Searches for the first path segment of the active tab's current URL, tagged with the
     * ERROR_PAGE origin. With no tab or no segment, the click does nothing.
     */
    @Override
    public void onClick(View view)
    {
        String[] segments;
        BrowserTab browser = AppServices.getSortingProvider().activeTab;
        if (browser == null)
        {
            segments = null;
        } else
        {
            segments = UrlUtils.getPathSegments(browser.getUrl());
        }
        if ((segments == null) || (segments.length == 0))
        {
            return;
        } else
        {
            browser.openSearch(segments[0], false, BrowserTab.PageOrigin.ERROR_PAGE);
            return;
        }
    }

    /**
     * Resets the same translation and alpha as hide, so a configuration change never leaves the
     * info block shifted or the image faded.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        if (infoLayout != null)
        {
            infoLayout.setTranslationY(0.0F);
        }
        if (errorImage != null)
        {
            errorImage.setAlpha(1.0F);
        }
    }

    /**
     * search_button_container is both the click target and searchButton, so taps on it, including
     * ones made through its link span, reach onClick. show and onChanged use searchButton without
     * a null check, so the layout must contain that id.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        findViewById(R.id.search_button_container).setOnClickListener(this);
        infoLayout = (LayoutDirectionRelativeLayout)findViewById(R.id.error_page_info);
        errorImage = (ImageView)findViewById(R.id.error_page_image);
        searchButton = (ErrorPageSearchButton)findViewById(R.id.search_button_container);
    }

    /**
     * Passes every event, including ones bound for children, to handleTouch, but leaves the
     * intercept decision to the superclass so children still receive their taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        handleTouch(motionEvent);
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Returning true claims the gesture, so the later move and up events keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        handleTouch(motionEvent);
        return true;
    }
}
