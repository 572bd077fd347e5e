/*
 * Group overlay whose add and remove calls pass views straight to the overlay group it inherits
 * from its base class.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewGroupOverlayApi14 extends ViewOverlayBase implements GroupOverlay {
    public ViewGroupOverlayApi14(Context context, ViewGroup parent, View view) {
        super(context, parent, view);
    }

    @Override
    public void add(View view) {
        overlayGroup.add(view);
    }

    @Override
    public void remove(View view) {
        overlayGroup.remove(view);
    }
}
