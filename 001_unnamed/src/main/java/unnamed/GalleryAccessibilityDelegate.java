package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Lists the gallery's tab cards as the GL view's accessibility children.
 */
public class GalleryAccessibilityDelegate extends View.AccessibilityDelegate {
    public final TabGalleryView view;

    public GalleryAccessibilityDelegate(TabGalleryView view) {
        this.view = view;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        view.tabs.populateAccessibility(info);
    }
}
