package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

/**
 * How far a pager may be pulled past its first or last page: none until readAttributes takes the
 * platform's over-scroll distance.
 */
public class OverScrollConfig {
    public final Resources resources;
    public int overScrollDistance;

    public OverScrollConfig(Resources resources) {
        this.resources = resources;
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        overScrollDistance = ViewConfiguration.get(context).getScaledOverscrollDistance();
    }
}
