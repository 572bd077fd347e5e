package com.opera.android.startpage.layout.feed_specific;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import unnamed.LayoutHelper;

/**
 * Start page list whose layout helper is refreshed on creation, attach and configuration change.
 */
public class StartPageNarrowRecyclerView extends StartPageRecyclerView {
    public final LayoutHelper layoutHelper = new LayoutHelper(this);

    public StartPageNarrowRecyclerView(Context context) {
        super(context);
        // Update runs after the superclass constructor so the view is fully built.
        this.layoutHelper.update();
    }

    public StartPageNarrowRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.layoutHelper.update();
    }

    public StartPageNarrowRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.layoutHelper.update();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.layoutHelper.update();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Configuration changes such as rotation can change the width the helper uses.
        this.layoutHelper.update();
    }
}
