/*
 * Feed recycler view that hands itself to a NarrowLayoutHelper and calls the helper's apply() in
 * every constructor, on attach to a window and on each configuration change, so whatever the
 * helper sets is redone after each of those events.
 */
package com.opera.android.news.social.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import unnamed.NarrowLayoutHelper;

public class FeedNarrowRecyclerView extends FeedRecyclerView {
    /**
     * Created with this after the super constructor returns and before each constructor body runs,
     * so the apply() calls in the constructors already have a helper.
     */
    public final NarrowLayoutHelper layoutHelper = new NarrowLayoutHelper(this);

    public FeedNarrowRecyclerView(final Context context) {
        super(context);
        layoutHelper.apply();
    }

    public FeedNarrowRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        layoutHelper.apply();
    }

    public FeedNarrowRecyclerView(
            final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutHelper.apply();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutHelper.apply();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.apply();
    }
}
