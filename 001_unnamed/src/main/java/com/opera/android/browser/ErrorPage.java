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
    public final GestureDetector gestureDetector;
    public PullSpinner spinner;
    public LayoutDirectionRelativeLayout infoLayout;
    public ImageView errorImage;
    public ErrorPageSearchButton searchButton;

    public ErrorPage(Context context)
    {
        this(context, null);
    }

    public ErrorPage(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public ErrorPage(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
        gestureDetector = new GestureDetector(context, new SmoothScrollListener() {
           @Override
           public boolean onScrollDelta(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
           {
               if (spinner != null)
               {
                   spinner.consumeScrollRange((int)f1, 0);
               }
               return true;
           }

           @Override
           public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
           {
               if (spinner != null)
               {
                   spinner.consumeScrollRange(0, 0);
               }
               return true;
           }
        });
    }

    public static ErrorPage inflate(ViewGroup viewGroup, PullSpinner pullspinner)
    {
        // The spinner is set after inflation, and touch handling checks for null because the
        // constructors leave it unset.
        ErrorPage errorPage = (ErrorPage) BuilderUtil.inflateLayout(viewGroup, R.layout.error_page, viewGroup, false);
        errorPage.spinner = pullspinner;
        return errorPage;
    }

    /**
     * Action 0 (down) aligns the spinner with this page. Action 1 (up) reloads when the spinner is
     * fully pulled and otherwise returns it to idle. Action 3 (cancel) also returns it to idle.
     */
    public final void handleTouch(MotionEvent motionEvent)
    {
        switch(motionEvent.getActionMasked())
        {
        case 0:
            if (spinner != null)
            {
                spinner.applyStateWithOffsets(getTop(), getHeight());
                spinner.requestMode(1);
            }
            break;

        case 1:
            if (spinner != null)
            {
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

        case 3:
            if (spinner != null)
            {
                spinner.requestMode(0);
            }
            break;

        default:
            break;
        }
        // Every event also goes to the detector so scroll deltas drive the pull distance; a fling
        // resets the scroll range.
        gestureDetector.onTouchEvent(motionEvent);
    }

    public void hide()
    {
        // The translation and alpha are reset and the listener removed only when the page was
        // actually showing, so the engine-change listener is never removed twice.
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

    public void show()
    {
        Object obj;
        BrowserTab browser = AppServices.getSortingProvider().activeTab;
        if (browser == null)
        {
            obj = null;
        } else
        {
            obj = UrlUtils.getPathSegments(browser.getUrl());
        }
        // With no path segment the button is hidden and the method returns before the visibility
        // check, so the page itself is never made visible on this branch.
        if ((obj == null) || (((String[]) (obj)).length == 0))
        {
            searchButton.setVisibility(View.GONE);
        } else
        {
            searchButton.setSuggestion(((String[]) (obj))[0]);
            searchButton.setEngineIcon(SearchEngineManager.instance.activeEngine);
            searchButton.setVisibility(View.VISIBLE);
            if (getVisibility() == View.VISIBLE)
            {
                return;
            } else
            {
                setVisibility(View.VISIBLE);
                bringToFront();
                // Listens for engine changes only while visible; hide() removes it. onChanged is
                // called at once to show the current engine.
                SearchEngineManager.instance.changeListeners.add(this);
                onChanged();
                return;
            }
        }
    }

    @Override
    public void onChanged()
    {
        searchButton.setEngineIcon(SearchEngineManager.instance.activeEngine);
    }

    @Override
    public void onClick(View view)
    {
        Object obj;
        BrowserTab browser = AppServices.getSortingProvider().activeTab;
        if (browser == null)
        {
            obj = null;
        } else
        {
            obj = UrlUtils.getPathSegments(browser.getUrl());
        }
        if ((obj == null) || (((String[]) (obj)).length == 0))
        {
            return;
        } else
        {
            // Searches for the first path segment of the current URL, the same text shown in the
            // suggestion.
            browser.openSearch(((String[]) (obj))[0], false, BrowserTab.PageOrigin.ERROR_PAGE);
            return;
        }
    }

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

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        findViewById(R.id.search_button_container).setOnClickListener(this);
        infoLayout = (LayoutDirectionRelativeLayout)findViewById(R.id.error_page_info);
        errorImage = (ImageView)findViewById(R.id.error_page_image);
        searchButton = (ErrorPageSearchButton)findViewById(R.id.search_button_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        handleTouch(motionEvent);
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Always consumes the event so the page keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        handleTouch(motionEvent);
        return true;
    }
}
