/*
 * A start page list that reapplies a narrow-layout helper after construction, when attached to a
 * window and on every configuration change. Field initialisers run after the superclass
 * constructor, so layoutHelper already exists when each constructor calls apply.
 */
package com.opera.android.startpage.layout.feed_specific;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import unnamed.NarrowLayoutHelper;

public class StartPageNarrowRecyclerView extends StartPageRecyclerView {
    public final NarrowLayoutHelper layoutHelper = new NarrowLayoutHelper(this);

    public StartPageNarrowRecyclerView(Context context) {
        super(context);
        this.layoutHelper.apply();
    }

    public StartPageNarrowRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.layoutHelper.apply();
    }

    public StartPageNarrowRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.layoutHelper.apply();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.layoutHelper.apply();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.layoutHelper.apply();
    }
}
