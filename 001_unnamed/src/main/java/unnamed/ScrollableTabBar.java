/*
 * A horizontal scroll view that also listens for AdapterView selections. Both selection callbacks
 * are empty. It can only be created through the protected no-argument constructor, from a subclass
 * or the same package.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling tab bar.
 */
public class ScrollableTabBar extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    static {
        new DecelerateInterpolator();
    }

    protected ScrollableTabBar() {
        super(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
