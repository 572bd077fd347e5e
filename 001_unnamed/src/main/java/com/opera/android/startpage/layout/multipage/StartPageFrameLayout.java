/*
 * A frame layout that posts a single ReadyEvent on the event bus after its first layout pass.
 */
package com.opera.android.startpage.layout.multipage;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.android.startpage.events.ReadyEvent;

import unnamed.EventBus;

public class StartPageFrameLayout extends LayoutDirectionFrameLayout {
    public boolean readyDispatched = false;

    public StartPageFrameLayout(Context context) {
        super(context);
    }

    public StartPageFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public StartPageFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag is set before posting, so later layouts, including any that a subscriber
        // triggers, do not post again.
        if (!this.readyDispatched) {
            this.readyDispatched = true;
            EventBus.post(new ReadyEvent());
        }
    }
}
